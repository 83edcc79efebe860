/*
 * Spinner adapter that keeps its own copy of a list of choices and shows them one row down, under
 * row 0, which carries the hint, is disabled and maps to a null item. getCount, getItem and
 * getPosition all apply the same offset of one, so row n holds item n-1. Changing the hint or the
 * items redraws every attached view.
 */
package com.gallarex.settings.location.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of one field of the manual location form, under a first row that holds the hint and
 * picks nothing.
 */
public abstract class LocationOptionsAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * Refilled only by setItems, so later changes to the caller's list do not show here.
     */
    private final List<T> items = new ArrayList<>();
    private String hint = "";

    protected LocationOptionsAdapter(Context context, List<T> items) {
        this.context = context;
        setItems(items);
    }

    /** The text a choice shows. */
    protected abstract String getLabel(T item);

    public void setHint(String hint) {
        this.hint = hint;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // A null list leaves no choices, so only the hint row remains and getCount returns 1.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Whether two choices are the same one; by equals unless a subclass knows better. */
    protected boolean isSame(T a, T b) {
        return a.equals(b);
    }

    /** The row of item, or -1. */
    public int getPosition(T item) {
        for (int i = 0; i < items.size(); i++) {
            // A null item never matches. With three items, a match at index 2 returns row 3
            // because the hint row comes first.
            if (item != null && isSame(items.get(i), item)) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        // Row 0 yields null, which is why bind reads the hint for it instead of calling getLabel.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return position > 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as is, and its text and enabled state are overwritten, so it
        // holds nothing from the row it showed before.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(position == 0 ? hint : getLabel(getItem(position)));
        view.setEnabled(position > 0);
        return view;
    }
}

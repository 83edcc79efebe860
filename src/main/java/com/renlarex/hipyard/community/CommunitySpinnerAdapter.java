package com.renlarex.hipyard.community;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarex.model.Membership;

import java.util.List;

/** The member's communities in a spinner, by name; the selected one shows in bold in the list. */
public class CommunitySpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List memberships;
    private String selectedCommunityId;

    public CommunitySpinnerAdapter(Context context, List memberships, String selectedCommunityId) {
        this.context = context;
        this.memberships = memberships;
        this.selectedCommunityId = selectedCommunityId;
    }

    public void setSelectedCommunityId(String communityId) {
        selectedCommunityId = communityId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberships.size();
    }

    @Override
    public Object getItem(int position) {
        return memberships.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        Membership membership = (Membership) memberships.get(position);
        view.setText(membership.getCommunity());
        view.setTypeface(null, membership.getCommunityId().equals(selectedCommunityId) ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}

/*
 * Flattens a category tree into a list adapter, wrapping each category with its depth and parent
 * and indexing wrappers by category id. A filter then chooses the visible rows: leaves whose full
 * name contains the text, ignoring case, plus every ancestor with at least one such leaf.
 * setCategories must run before setFilter, since filtering starts from the root wrapper it builds.
 * Check state lives in the wrappers; toggleCategory forwards to one by id, and getView draws
 * indent, a three-state icon and bold text for parents.
 */
package com.renlarex.hipyard.settings;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.settings.model.CategoryWrapper;
import com.gallarex.model.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingCategoryCheckAdapter extends BaseAdapter {

    /**
     * Rows now shown, in tree pre-order; getCount, getItem and getItemId read from it.
     */
    private List visibleItems = new ArrayList();
    private CategoryWrapper rootWrapper;
    /**
     * Maps category id to its wrapper; cleared and refilled by setCategories.
     */
    private SparseArray wrappersById;

    public SettingCategoryCheckAdapter() {
        wrappersById = new SparseArray();
    }

    /**
     * Returns wrappers in pre-order, each followed by its descendants: A with children B and C
     * gives A, B, C at depths 0, 1, 1. A null list gives null, which becomes a leaf's
     * childWrappers.
     */
    private List buildWrappers(List categories, int depth, CategoryWrapper parentWrapper, String filter) {
        if (categories == null) {
            return null;
        }

        List wrappers = new ArrayList();
        for (final Iterator iterator = categories.iterator(); iterator.hasNext(); ) {
            Category category = (Category) iterator.next();
            CategoryWrapper categoryWrapper = new CategoryWrapper(category, depth, parentWrapper);
            wrappersById.append(category.getId(), categoryWrapper);
            wrappers.add(categoryWrapper);
            List subWrappers = buildWrappers(category.getChildren(), depth + 1, categoryWrapper, filter);
            categoryWrapper.childWrappers = subWrappers;
            if (subWrappers != null) {
                wrappers.addAll(subWrappers);
            }
        }

        return wrappers;
    }

    private int applyFilter(String filter) {
        visibleItems.clear();
        Category category = rootWrapper.getCategory();
        return filterCategory(filter.toUpperCase(), category);
    }

    /**
     * Returns how many matching leaves lie under the category. The parent is added before its
     * children so it appears above them.
     */
    private int filterCategory(String filter, Category category) {
        int matches = 0;
        // The synthetic root built in setCategories has id -1 and is never listed.
        if (category.getId() != -1) {
            visibleItems.add(wrappersById.get(category.getId()));
        }
        for (Iterator iterator = category.getChildren().iterator(); iterator.hasNext(); ) {
            Category childCategory = (Category) iterator.next();
            // Only a null child list marks a leaf; a category with an empty list is handled as a
            // parent, finds no matches and is removed.
            if (childCategory.getChildren() == null) {
                // filter is already uppercased by applyFilter, so "shoe" matches "Running Shoes";
                // an empty filter matches every leaf.
                if (childCategory.getFullName().toUpperCase().contains(filter)) {
                    visibleItems.add(wrappersById.get(childCategory.getId()));
                    matches++;
                }
            } else {
                matches += filterCategory(filter, childCategory);
            }
        }

        // A parent without any matching descendant is removed again
        if ((category.getId() != -1) && (matches == 0)) {
            // With zero matches nothing below was kept, as each empty subtree removed its own
            // entry, so the last item is this parent.
            visibleItems.remove(visibleItems.size() - 1);
        }
        return matches;
    }

    /**
     * The match count from applyFilter is dropped.
     */
    public void setFilter(String filter) {
        applyFilter(filter);
    }

    public void toggleCategory(int categoryId) {
        if (wrappersById.get(categoryId) != null) {
            ((CategoryWrapper) wrappersById.get(categoryId)).toggle();
        }
    }

    public void setCategories(List categories, String filter) {
        wrappersById.clear();
        // Wraps the top-level list in one node so filtering can start from a single category.
        Category rootCategory = new Category(-1);
        rootCategory.setChildren(categories);
        rootWrapper = new CategoryWrapper(rootCategory, 0, null);
        List wrappers = buildWrappers(categories, 0, null, filter);
        rootWrapper.childWrappers = wrappers;
        setFilter(filter);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return visibleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the category id.
        return ((CategoryWrapper) visibleItems.get(i)).category.getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_three_state_checkedtextview, null);
        }
        TextView cbCategory = (TextView) itemView.findViewById(R.id.checked_text_view);
        // The row text does not take focus or clicks, so the list item itself receives them.
        cbCategory.setFocusable(false);
        cbCategory.setClickable(false);

        CategoryWrapper wrapper = (CategoryWrapper) getItem(i);
        // Indent grows by 70 pixels per level: level 2 gives 2 * 70 + 20 = 160 pixels of left
        // padding.
        cbCategory.setPadding((wrapper.level * 70) + 20, 20, 20, 20);
        cbCategory.setText(wrapper.category.getFullName());

        // A wrapper that is neither checked nor unchecked shows the partial icon.
        if (wrapper.isChecked()) {
            ((ImageView) itemView.findViewById(R.id.checked_text_image)).setImageResource(R.drawable.ic_checked);
        } else if (wrapper.isUnchecked()) {
            ((ImageView) itemView.findViewById(R.id.checked_text_image)).setImageResource(R.drawable.ic_unchecked);
        } else {
            ((ImageView) itemView.findViewById(R.id.checked_text_image)).setImageResource(R.drawable.ic_partial);
        }

        // Wrappers with children show in bold and leaves in normal weight.
        if ((wrapper.getChildren() == null) || (wrapper.getChildren().size() == 0)) {
            cbCategory.setTypeface(null, Typeface.NORMAL);
        } else {
            cbCategory.setTypeface(null, Typeface.BOLD);
        }

        return itemView;
    }
}

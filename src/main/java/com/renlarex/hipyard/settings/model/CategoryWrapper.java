package com.renlarex.hipyard.settings.model;

import com.gallarex.model.Category;

import java.util.List;

/**
 * One row of the visible categories list: a category at its depth in the tree. A leaf is checked
 * (shown) or not; a parent is checked when all the leaves under it are, unchecked when none are,
 * and partly checked otherwise. Every category starts checked.
 */
public class CategoryWrapper {

    public final Category category;
    public final int level;
    /** Every wrapper below this one (not only its children); null for a leaf. */
    public List childWrappers;
    private boolean checked = true;

    public CategoryWrapper(Category category, int level, CategoryWrapper parentWrapper) {
        this.category = category;
        this.level = level;
    }

    public Category getCategory() {
        return category;
    }

    public List getChildren() {
        return childWrappers;
    }

    private boolean isLeaf() {
        return childWrappers == null || childWrappers.isEmpty();
    }

    public boolean isChecked() {
        if (isLeaf()) {
            return checked;
        }
        for (Object child : childWrappers) {
            CategoryWrapper wrapper = (CategoryWrapper) child;
            if (wrapper.isLeaf() && !wrapper.checked) {
                return false;
            }
        }
        return true;
    }

    public boolean isUnchecked() {
        if (isLeaf()) {
            return !checked;
        }
        for (Object child : childWrappers) {
            CategoryWrapper wrapper = (CategoryWrapper) child;
            if (wrapper.isLeaf() && wrapper.checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flips the row: a leaf changes state; a parent that is wholly unchecked becomes wholly
     * checked, and any other parent becomes wholly unchecked, leaves and all.
     */
    public void toggle() {
        boolean newState = isUnchecked();
        checked = newState;
        if (childWrappers != null) {
            for (Object child : childWrappers) {
                ((CategoryWrapper) child).checked = newState;
            }
        }
    }

    /** The row was tapped; as {@link #toggle()}. */
    public void toggleChecked() {
        toggle();
    }
}

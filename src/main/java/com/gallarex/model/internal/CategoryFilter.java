/*
 * Wraps one Filter given at construction and hands it back unchanged from getFilterType.
 */
package com.gallarex.model.internal;

import com.gallarex.model.Filter;

public class CategoryFilter {

    private Filter mFilter;

    public CategoryFilter(Filter filter) {
        mFilter = filter;
    }

    public Filter getFilterType(){
        return mFilter;
    }

}

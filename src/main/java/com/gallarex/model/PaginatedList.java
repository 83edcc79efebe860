/*
 * Holds one page of results plus a flag saying whether another page follows; the list is stored as
 * passed, with no copy.
 */
package com.gallarex.model;

import java.util.List;

public class PaginatedList<T> {

    private final List<T> mList;
    private final boolean mHasNext;

    public PaginatedList(List<T> list,
                         boolean hasNext) {
        mList = list;
        mHasNext = hasNext;
    }

    public List<T> getList() {
        return mList;
    }

    public boolean hasNext() {
        return mHasNext;
    }

}

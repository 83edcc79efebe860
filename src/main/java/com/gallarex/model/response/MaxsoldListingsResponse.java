/*
 * Holds one page of lot listings, a flag for whether another page follows, and an overall total
 * count. Unlike the items it contains, it has no Parcelable support.
 */
package com.gallarex.model.response;

import java.util.List;

public class MaxsoldListingsResponse {

    private List<MaxsoldItem> data;
    private boolean has_next_page;
    private int total;

    public List<MaxsoldItem> getData() {
        return data;
    }

    public boolean getHasNextPage() {
        return has_next_page;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<MaxsoldItem> data) {
        this.data = data;
    }

    public void setHasNextPage(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

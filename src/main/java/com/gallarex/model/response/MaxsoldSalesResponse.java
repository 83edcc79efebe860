/*
 * Holds one page of sales: the sale list, a total count and a more-pages flag, each with a plain
 * getter and setter. Nothing ties the total to the list size, so callers must not assume they
 * match.
 */
package com.gallarex.model.response;

import java.util.List;

/**
 * Response container for Maxsold sales.
 */
public class MaxsoldSalesResponse {
    private List<MaxsoldSale> data;
    private boolean has_next_page;
    private int total;

    public List<MaxsoldSale> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return has_next_page;
    }

    public void setData(List<MaxsoldSale> data) {
        this.data = data;
    }

    public void setHasNextPage(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

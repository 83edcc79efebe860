package com.gallarex.model;

/**
 * How an item list is ordered, in the order the sort dialog lists the choices
 * (R.array.category_sort_order). The API value is what the server's sort parameter takes.
 */
public enum SortOrder {
    NEWEST("newest"),
    PRICE_LOW_TO_HIGH("price_asc"),
    PRICE_HIGH_TO_LOW("price_desc");

    private final String apiValue;

    SortOrder(String apiValue) {
        this.apiValue = apiValue;
    }

    public String getApiValue() {
        return apiValue;
    }

    /**
     * The choice at the dialog's index; NEWEST for an index out of range.
     */
    public static SortOrder fromIndex(int index) {
        final SortOrder[] values = values();
        return index >= 0 && index < values.length ? values[index] : NEWEST;
    }

    public int indexOf() {
        return ordinal();
    }
}

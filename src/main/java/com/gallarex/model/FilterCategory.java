/*
 * Gson-mapped group pairing a label with a list of categories; it has only getters, so both values
 * come from deserialization.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FilterCategory implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public String getLabel() {
        return label;
    }

}

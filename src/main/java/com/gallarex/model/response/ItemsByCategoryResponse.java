package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Category;

import java.util.List;

/**
 * A page of a user's items, as in ItemsResponse, plus the categories those items fall in.
 */
public class ItemsByCategoryResponse extends ItemsResponse {

    @SerializedName("categories")
    public List<Category> categories;

    /**
     * Same list as the public field, which is null when "categories" was absent.
     */
    public List<Category> getCategories() {
        return categories;
    }
}

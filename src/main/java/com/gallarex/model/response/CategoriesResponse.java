/*
 * Gson model of a response carrying its category list under the "categories" key; null when
 * absent.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Category;

import java.util.List;

public class CategoriesResponse {

    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}

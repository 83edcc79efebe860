/*
 * Carries the ids of blocked categories alongside the full category list, both read from JSON and
 * possibly null.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Category;

import java.util.List;

public class FetchBlockedCategoriesResponse {

    @SerializedName("blocked_categories")
    public List<Integer> blockedCategoriesIds;

    @SerializedName("categories")
    public List<Category> categories;

}

/*
 * Wraps the followed categories list from JSON; getCategories returns it as stored, null when the
 * member is absent.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.FollowedCategory;

import java.util.List;

public class FollowedCategoriesResponse {

    @SerializedName("categories")
    private List<FollowedCategory> categories;

    public List<FollowedCategory> getCategories() {
        return categories;
    }
}

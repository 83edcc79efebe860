/*
 * Builds a JSON body with title and description; Gson reads the private fields directly, so no
 * getters are needed.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;

public class UpdateDiscussionRequest {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public UpdateDiscussionRequest(String title, String description) {
        this.title = title;
        this.description = description;
    }
}

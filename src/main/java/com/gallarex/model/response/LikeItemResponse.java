package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

public class LikeItemResponse {

    /**
     * Whether the item is liked by the current user after the call; false when "like" is absent.
     */
    @SerializedName("like")
    private boolean like;

    public boolean getLike() {
        return like;
    }
}

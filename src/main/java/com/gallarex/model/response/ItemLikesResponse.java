/*
 * Holds the users who liked an item, read from the JSON key likes; getLikes returns null when
 * absent.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.List;

public class ItemLikesResponse {

    @SerializedName("likes")
    private List<User> mUsers;

    public List<User> getLikes() {
        return mUsers;
    }

}

package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.List;

/**
 * Users involved with an item, under the "users" key.
 */
public class SuggestedUsersResponse {

    @SerializedName("users")
    private List<User> users;

    /**
     * Returns the deserialized list, which is null when "users" was absent.
     */
    public List<User> getUsers() {
        return users;
    }
}

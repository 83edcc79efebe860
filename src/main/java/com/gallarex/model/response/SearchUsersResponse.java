/*
 * User search answer: one page of users plus the inherited item and user hit totals.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersResponse extends SearchResponse {

    @SerializedName("users")
    private List<User> users;

    public List<User> getUsers() {
        // A missing "users" key gives a new empty list on each call.
        return users == null ? new ArrayList<>() : users;
    }
}

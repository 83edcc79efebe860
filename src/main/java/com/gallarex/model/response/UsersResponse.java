/*
 * Wraps the list read from the "users" key; the list may be null.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.List;

public class UsersResponse {

    @SerializedName("users")
    public List<User> users;
}

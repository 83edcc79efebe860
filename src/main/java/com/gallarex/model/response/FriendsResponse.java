/*
 * Holds the friends list from JSON, exposed both as a public field and through getFriends.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.List;

public class FriendsResponse {

    @SerializedName("friends")
    public List<User> friends;

    public List<User> getFriends() {
        return friends;
    }
}

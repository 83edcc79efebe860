/*
 * Paginated response carrying followed users; getUsers returns the stored list, null if JSON omits
 * users.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

import java.util.List;

public class FollowedMembersResponse extends PaginatedResponse {

    @SerializedName("users")
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}

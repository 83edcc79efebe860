/*
 * Serializes a home community id nested as user.home_community_id, through a private User class
 * that exists only to give the JSON that shape.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;

public class UpdateHomeCommunityRequest {

    @SerializedName("user")
    private User user;

    public UpdateHomeCommunityRequest(String homeCommunityId) {
        this.user = new User(homeCommunityId);
    }

    private static class User {

        @SerializedName("home_community_id")
        private String homeCommunityId;

        public User(String homeCommunityId) {
            this.homeCommunityId = homeCommunityId;
        }
    }
}

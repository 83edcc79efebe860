/*
 * Holds a User together with metadata about how the current user relates to them: following,
 * blocking and whether a block is allowed. Gson fills both parts, and setUser lets callers replace
 * the user afterwards.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.User;

public class UserResponse {
    @SerializedName("metadata")
    public MetaData metaData;

    /**
     * This field has no annotation, so Gson reads it from the "user" key by field name.
     */
    private User user;

    public MetaData getMetaData() {
        return metaData;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public static class MetaData {

        /**
         * Defaults to false, which is also Java's default for a boolean.
         */
        @SerializedName("user_follows")
        public boolean userFollows = false;

        @SerializedName("can_block_user")
        public boolean canBlockUser;

        @SerializedName("blocked")
        public boolean blocked;

        @SerializedName("blocking_current_user")
        public boolean blockingCurrentUser;

        /**
         * This method shares its name with the canBlockUser field, which Java allows because
         * fields and methods live in separate namespaces.
         */
        public boolean canBlockUser() {
            return canBlockUser;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isBlockingCurrentUser() {
            return blockingCurrentUser;
        }

        public boolean isFollowing() {
            return userFollows;
        }
    }
}

package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a user's membership in one community. Serializable because User parcels its
 * membership list with writeList and screens pass a membership in a Bundle.
 */
public class Membership implements Serializable {

    private static final long serialVersionUID = -6204420693185297148L;

    @SerializedName("community_id")
    private String communityId;

    /**
     * Name of the community, not an object.
     */
    @SerializedName("community")
    private String community;

    @SerializedName("status")
    private Status status;

    @SerializedName("permissions")
    private Permissions permissions;

    @SerializedName("user")
    private User user;

    @SerializedName("note")
    private Note note;

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunity() {
        return community;
    }

    public Status getStatus() {
        return status;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public User getUser() {
        return user;
    }

    public Note getNote() {
        return note;
    }

    @Override
    public String toString() {
        return "Membership{"
                + "communityId='" + communityId + '\''
                + ", community='" + community + '\''
                + ", status=" + status
                + '}';
    }

    /**
     * State of a membership; the JSON value is the lower-case display name.
     */
    public enum Status {
        @SerializedName("active")
        ACTIVE("active"),
        @SerializedName("pending")
        PENDING("pending"),
        @SerializedName("denied")
        DENIED("denied"),
        @SerializedName("revoked")
        REVOKED("revoked");

        private final String displayName;

        Status(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Matches the display name or the constant name, ignoring case, so "revoked" and
         * "REVOKED" both give REVOKED. Null or unknown text gives null.
         */
        public static Status fromDisplayName(String name) {
            for (Status status : values()) {
                if (status.displayName.equalsIgnoreCase(name) || status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Role of a member in a community, as the server names it ("admin", "moderator", "member").
     */
    public enum Role {
        ADMIN("admin"),
        MODERATOR("moderator"),
        MEMBER("member");

        private final String roleName;

        Role(String roleName) {
            this.roleName = roleName;
        }

        /**
         * Case-insensitive. Null or an unknown name gives MEMBER, so callers that switch on the
         * result never get null.
         */
        public static Role fromName(String name) {
            for (Role role : values()) {
                if (role.roleName.equalsIgnoreCase(name)) {
                    return role;
                }
            }
            return MEMBER;
        }
    }

    public static class Permissions implements Serializable {
        private static final long serialVersionUID = 4466311870069046380L;

        @SerializedName("read")
        private boolean read;

        public boolean isRead() {
            return read;
        }
    }

    /**
     * An admin's private note on a member. It is also the body sent when saving a note, so a note
     * built from text alone carries no author and a last-update time of 0.
     */
    public static class Note implements Serializable {
        private static final long serialVersionUID = -2371902669744016290L;

        @SerializedName("body")
        private String body;

        /**
         * Time of the last change as the server sends it; 0 when unknown.
         */
        @SerializedName("updated_at")
        private long lastUpdatedAt;

        @SerializedName("author")
        private NoteAuthor noteAuthor;

        public Note(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public long getLastUpdatedAt() {
            return lastUpdatedAt;
        }

        public NoteAuthor getNoteAuthor() {
            return noteAuthor;
        }
    }

    public static class NoteAuthor implements Serializable {
        private static final long serialVersionUID = 8145127092338164305L;

        @SerializedName("full_name")
        private String authorFullName;

        public String getAuthorFullName() {
            return authorFullName;
        }
    }
}

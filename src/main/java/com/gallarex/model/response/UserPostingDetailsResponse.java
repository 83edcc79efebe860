package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The current user's posting details as the profile shows them: a title, a description, an info
 * line and whether an action button goes with them.
 */
public class UserPostingDetailsResponse {

    @SerializedName("title")
    private PostingDetailTitle title;

    @SerializedName("description")
    private String description;

    @SerializedName("info")
    private String info;

    @SerializedName("show_action")
    private boolean showAction;

    public PostingDetailTitle getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public boolean getShowAction() {
        return showAction;
    }

    public static class PostingDetailTitle {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}

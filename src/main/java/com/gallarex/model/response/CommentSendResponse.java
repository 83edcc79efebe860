package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Comment;

/**
 * Wraps the posted comment returned under the "comment" key.
 */
public class CommentSendResponse {

    @SerializedName("comment")
    private Comment comment;

    public Comment getComment() {
        return comment;
    }
}

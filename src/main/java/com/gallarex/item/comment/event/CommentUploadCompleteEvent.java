package com.gallarex.item.comment.event;

import com.gallarex.model.Comment;

/**
 * Posted on the main thread when sending a comment ended. tempId is the id the comment was shown
 * under while it was sent; comment is the server's copy on success, the sent one on failure.
 */
public class CommentUploadCompleteEvent {

    private final Comment comment;
    private final int tempId;
    private final boolean success;

    public CommentUploadCompleteEvent(Comment comment, int tempId, boolean success) {
        this.comment = comment;
        this.tempId = tempId;
        this.success = success;
    }

    public Comment getComment() {
        return comment;
    }

    public int getTempId() {
        return tempId;
    }

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Holds one page of comments plus the URL of the next page, when present.
 */
package com.gallarex.model.response;

import com.gallarex.model.Comment;

import java.util.List;

public class CommentsResponse {

    private List<Comment> comments;

    /**
     * Mapped by field name, so the JSON key is next_url; it is null when absent.
     */
    private String next_url;

    public CommentsResponse() {
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getNextURL() {
        return next_url;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

}

package com.gallarex.member.admin.event;

/**
 * Posted when an admin saved the note on a member's membership.
 */
public class UpdateMembershipNoteEvent {

    private final String note;
    private final String userId;

    public UpdateMembershipNoteEvent(String note, String userId) {
        this.note = note;
        this.userId = userId;
    }

    public String getNote() {
        return note;
    }

    public String getUserId() {
        return userId;
    }
}

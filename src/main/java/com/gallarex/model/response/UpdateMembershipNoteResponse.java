/*
 * Wraps the Membership.Note returned under the "note" key.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Membership;

public class UpdateMembershipNoteResponse {

    @SerializedName("note")
    private Membership.Note mNote;

    public Membership.Note getNote() {
        return mNote;
    }
}

package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's vacation: when it ends and whether messages get the automatic reply meanwhile. Held in
 * User.Inactivity (so Serializable) and stored embedded in the User row.
 */
public class Vacation implements Serializable {

    private static final long serialVersionUID = 2650331734786620131L;

    /**
     * End of the vacation in epoch seconds; 0 or less means no end is set.
     */
    @SerializedName("ends_at")
    public long endsAt;

    @SerializedName("auto_responder")
    public boolean autoResponder;

    @Override
    public String toString() {
        return "Vacation{"
                + "endsAt=" + endsAt
                + ", autoResponder=" + autoResponder
                + '}';
    }
}

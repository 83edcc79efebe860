package com.gallarex.api.error;

import com.google.gson.annotations.SerializedName;

/**
 * One error of a 422 answer: a code (the constants in UnprocessableEntityResponse) and the
 * server's message, which is also its string form.
 */
public class Error {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @Override
    public String toString() {
        return message;
    }
}

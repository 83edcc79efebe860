package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A canned reason an admin can pick when denying or revoking a membership: a short name for the
 * picker and the body text it fills in. Serializable so the list can travel in a Bundle.
 */
public class PresetStatusReason implements Serializable {

    private static final long serialVersionUID = 1923448860917316270L;

    @SerializedName("name")
    private String name;

    @SerializedName("body")
    private String body;

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }
}

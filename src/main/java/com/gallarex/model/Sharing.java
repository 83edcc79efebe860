package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links for sharing an item outside the app. Serializable because Item parcels it with
 * writeSerializable.
 */
public class Sharing implements Serializable {

    private static final long serialVersionUID = 6688135404934062862L;

    @SerializedName("public_url")
    private String publicUrl;

    @SerializedName("facebook")
    private String facebook;

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getFacebook() {
        return facebook;
    }
}

/*
 * Read-only share content from JSON: title, body, button text and share options, each exposed
 * through a getter.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.PublicStore;

public class FriendsShareContent {

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    /**
     * The JSON member cta_copy supplies the button label.
     */
    @SerializedName("cta_copy")
    private String buttonText;

    @SerializedName("share_options")
    private PublicStore.ShareOptions shareOptions;

    public String getBody() {
        return body;
    }

    public String getButtonText() {
        return buttonText;
    }

    public PublicStore.ShareOptions getShareOptions() {
        return shareOptions;
    }

    public String getTitle() {
        return title;
    }
}

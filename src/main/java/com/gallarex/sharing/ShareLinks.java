package com.gallarex.sharing;

import android.text.TextUtils;

import com.gallarex.model.PublicStore;

import java.io.Serializable;

/**
 * The links to share something under, per channel: the public web page, and where the server
 * gives them, links made for Facebook and for the other channels.
 */
public class ShareLinks implements Serializable {

    private static final long serialVersionUID = 1941725374170812542L;

    /** The channels a link can be shared through. */
    public enum Channel {
        FACEBOOK, MESSENGER, TWITTER, PINTEREST, IM, SMS, EMAIL, OTHER
    }

    private final String publicUrl;
    private final String facebookUrl;
    private String messengerUrl;
    private String twitterUrl;
    private String pinterestUrl;
    private String imUrl;
    private String smsUrl;
    private String emailUrl;
    private String title;

    /** An item's links: its public page and its Facebook link. */
    public ShareLinks(String publicUrl, String facebookUrl) {
        this.publicUrl = publicUrl;
        this.facebookUrl = facebookUrl;
    }

    /** A public store's links, one per channel as the server gives them. */
    public ShareLinks(PublicStore.ShareOptions options) {
        this.publicUrl = urlOf(options != null ? options.other : null);
        this.facebookUrl = urlOf(options != null ? options.facebook : null);
        if (options != null) {
            messengerUrl = urlOf(options.messenger);
            twitterUrl = urlOf(options.twitter);
            pinterestUrl = urlOf(options.pinterest);
            imUrl = urlOf(options.im);
            smsUrl = urlOf(options.sms);
            emailUrl = urlOf(options.email);
            if (options.other != null) {
                title = options.other.title;
            }
        }
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    /** The title the server gave the shared page, or null. */
    public String getTitle() {
        return title;
    }

    /** The link for channel, falling back to the public page. */
    public String getUrl(Channel channel) {
        String url;
        switch (channel) {
            case FACEBOOK:
                url = facebookUrl;
                break;
            case MESSENGER:
                url = messengerUrl;
                break;
            case TWITTER:
                url = twitterUrl;
                break;
            case PINTEREST:
                url = pinterestUrl;
                break;
            case IM:
                url = imUrl;
                break;
            case SMS:
                url = smsUrl;
                break;
            case EMAIL:
                url = emailUrl;
                break;
            default:
                url = null;
        }
        return TextUtils.isEmpty(url) ? publicUrl : url;
    }

    private static String urlOf(PublicStore.ShareType type) {
        return type != null ? type.url : null;
    }
}

package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Changes one notification setting, in the shape PreferencesResponse reads:
 * notification_channels.{method}.{field} = "true" or "false".
 */
public class PreferencesRequest {

    @SerializedName("notification_channels")
    private Map<String, Map<String, String>> notificationChannels;

    /**
     * The method is lower-cased, so "EMAIL" and "email" both address the email channel.
     */
    public PreferencesRequest(String method, String fieldName, boolean enabled) {
        this.notificationChannels = Collections.singletonMap(method.toLowerCase(Locale.US),
                Collections.singletonMap(fieldName, String.valueOf(enabled)));
    }
}

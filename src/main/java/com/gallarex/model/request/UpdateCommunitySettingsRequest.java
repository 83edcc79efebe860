package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Nests the changed settings under a "community" key. Settings left null are not sent, so each
 * settings page sends only its own fields.
 */
public class UpdateCommunitySettingsRequest {

    @SerializedName("community")
    private Settings community = new Settings();

    /**
     * The General page: join tagline, about text and rules.
     */
    public static UpdateCommunitySettingsRequest general(String joinTagline, String about, String rules) {
        UpdateCommunitySettingsRequest request = new UpdateCommunitySettingsRequest();
        request.community.joinTagline = joinTagline;
        request.community.about = about;
        request.community.rules = rules;
        return request;
    }

    /**
     * The Welcome-message page: the message and whether new members get it.
     */
    public static UpdateCommunitySettingsRequest welcomeMessage(String message, boolean enabled) {
        UpdateCommunitySettingsRequest request = new UpdateCommunitySettingsRequest();
        request.community.welcomeMessage = message;
        request.community.welcomeMessageEnabled = enabled;
        return request;
    }

    private static class Settings {

        @SerializedName("join_tagline")
        private String joinTagline;

        @SerializedName("about")
        private String about;

        @SerializedName("rules")
        private String rules;

        @SerializedName("welcome_message")
        private String welcomeMessage;

        @SerializedName("welcome_message_enabled")
        private Boolean welcomeMessageEnabled;
    }
}

/*
 * Maps the "notification_channels" object to NotificationMethods, which holds two string-to-string
 * maps, one for email and one for mobile.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PreferencesResponse {

    @SerializedName("notification_channels")
    private NotificationMethods notificationMethods;

    public NotificationMethods getNotificationMethods() {
        return notificationMethods;
    }


    public static class NotificationMethods {
        /**
         * These fields have no annotation, so Gson matches them to the "email" and "mobile" keys
         * by field name.
         */
        private Map<String, String> email;
        private Map<String, String> mobile;


        public Map<String, String> getEmail() {
            return email;
        }

        public Map<String, String> getMobile() {
            return mobile;
        }
    }
}

package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatusResponse {

    @SerializedName("data")
    private Data data;

    /**
     * Null when the body has no "data" key.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * False when "active" is absent.
         */
        @SerializedName("active")
        private boolean active;

        public boolean getActive() {
            return active;
        }
    }
}

package com.gallarex.authentication.gatekeeper;

/**
 * Posted when the server says this version of the app may no longer be used (426 Upgrade
 * Required). The open activity shows the gate that sends the user to update.
 */
public class KillswitchEvent {

    private final String message;
    private final String updateUrl;

    public KillswitchEvent(String message, String updateUrl) {
        this.message = message;
        this.updateUrl = updateUrl;
    }

    /**
     * The server's text for the user; null when it sent none.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Where the new version can be had; null when the server named no place.
     */
    public String getUpdateUrl() {
        return updateUrl;
    }
}

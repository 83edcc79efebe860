package com.gallarex.api.event;

/**
 * Posted when a request to the server timed out, before the error reaches the caller.
 */
public class RequestTimeoutEvent {

    private final String path;

    public RequestTimeoutEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

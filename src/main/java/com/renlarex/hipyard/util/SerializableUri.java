package com.renlarex.hipyard.util;

import android.net.Uri;

import java.io.Serializable;

/**
 * A Uri that survives Java serialization: it keeps the Uri's string form.
 */
public class SerializableUri implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uri;

    public SerializableUri(Uri uri) {
        this.uri = uri.toString();
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    @Override
    public String toString() {
        return uri;
    }
}

package com.gallarex.api.interceptors;

import com.gallarex.authentication.gatekeeper.KillswitchEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches for the server's killswitch: a 426 Upgrade Required answer means this version of the app
 * may no longer be used. The answer's message and update address, when its JSON body holds them,
 * go out with the KillswitchEvent; the answer itself still reaches the caller.
 */
public class GatekeeperResponseInterceptor implements Interceptor {

    public static final int HTTP_UPGRADE_REQUIRED = 426;
    /** The most of the body read for the message. */
    private static final long MAX_PEEK_BYTES = 64 * 1024;

    private final EventBus eventBus;

    public GatekeeperResponseInterceptor(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        if (response.code() == HTTP_UPGRADE_REQUIRED) {
            String message = null;
            String updateUrl = null;
            try {
                final JsonElement body = JsonParser.parseString(
                        response.peekBody(MAX_PEEK_BYTES).string());
                if (body.isJsonObject()) {
                    final JsonObject object = body.getAsJsonObject();
                    message = readString(object, "message");
                    updateUrl = readString(object, "update_url");
                }
            } catch (RuntimeException e) {
                // A body that is not JSON leaves the event without text.
            }
            eventBus.post(new KillswitchEvent(message, updateUrl));
        }
        return response;
    }

    private static String readString(JsonObject object, String name) {
        final JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}

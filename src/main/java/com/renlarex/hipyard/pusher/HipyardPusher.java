package com.renlarex.hipyard.pusher;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.pusher.event.PusherNotificationEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;
import com.renlarex.hipyard.pusher.event.PusherUserUpdatedEvent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * The app's real-time connection: a WebSocket to the server's real-time endpoint speaking a
 * Pusher-style protocol (JSON frames {"event", "channel", "data"}). Private channels are
 * authorised through the pusher/auth route with the socket id the server gave. On connecting it
 * joins the member's own channel, which reports new messages, unread counts and changes to the
 * member; conversation channels and presence are joined as screens ask. Everything heard is
 * posted on the EventBus: PusherStatusEvent, PusherNotificationEvent, PusherUserUpdatedEvent and
 * NewMessageInConversationEvent.
 *
 * The endpoint is the system property {@value #PROPERTY_REALTIME_URL} when set, else the
 * server's address with the port one higher and the path /realtime (http://host:8080 gives
 * ws://host:8081/realtime).
 */
public class HipyardPusher {

    public static final String PROPERTY_REALTIME_URL = "gallarex.realtimeUrl";
    static final String REALTIME_PATH = "/realtime";

    static final String CHANNEL_USER = "private-user-";
    static final String CHANNEL_CONVERSATION = "private-conversation-";
    static final String CHANNEL_PRESENCE = "presence-conversation-";

    static final String EVENT_CONNECTED = "pusher:connection_established";
    static final String EVENT_ERROR = "pusher:error";
    static final String EVENT_PING = "pusher:ping";
    static final String EVENT_PONG = "pusher:pong";
    static final String EVENT_SUBSCRIBE = "pusher:subscribe";
    static final String EVENT_UNSUBSCRIBE = "pusher:unsubscribe";
    static final String EVENT_SUBSCRIBED = "pusher_internal:subscription_succeeded";
    static final String EVENT_NEW_MESSAGE = "new_message";
    static final String EVENT_UNREAD_COUNTS = "unread_counts";
    static final String EVENT_USER_UPDATED = "user_updated";

    /** How many message ids are remembered to drop a message heard on two channels. */
    private static final int SEEN_MESSAGES = 50;

    /**
     * The member a connection was last made for in this process; connecting again for the same
     * member is a reconnection, after which missed events are made up for.
     */
    private static volatile String lastConnectedUserId;

    private final HipYardApplication app;
    private final EventBus eventBus;
    private final GallaRexApi api;
    private final UserStore userStore;
    private final OkHttpClient client;

    /** The channels to be on, by full name; joined again on every connection. */
    private final Set<String> channels = new LinkedHashSet<>();
    private final Deque<Integer> seenMessageIds = new ArrayDeque<>();

    private WebSocket webSocket;
    private volatile boolean connecting;
    private volatile boolean connected;
    private volatile String socketId;
    private String userId;

    /**
     * Connects right away.
     */
    public HipyardPusher(HipYardApplication app, EventBus eventBus, GallaRexApi api, UserStore userStore) {
        this.app = app;
        this.eventBus = eventBus;
        this.api = api;
        this.userStore = userStore;
        this.client = new OkHttpClient.Builder()
                .pingInterval(30, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        connect();
    }

    public synchronized void connect() {
        if (connecting || connected) {
            return;
        }
        if (userStore.getUser() == null || !userStore.hasApiToken()) {
            return;
        }
        userId = userStore.getUser().getId();
        channels.add(CHANNEL_USER + userId);
        connecting = true;
        final Request request = new Request.Builder().url(realtimeUrl()).build();
        webSocket = client.newWebSocket(request, new Listener());
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Leaves the endpoint; no status event follows, as the app drops this pusher itself.
     */
    public synchronized void disconnect() {
        final WebSocket socket = webSocket;
        webSocket = null;
        connecting = false;
        connected = false;
        socketId = null;
        if (socket != null) {
            socket.close(1000, "disconnect");
        }
    }

    /** Joins a conversation's channel; name is the conversation id. */
    public void subscribe(String name) {
        join(CHANNEL_CONVERSATION + name);
    }

    public void unsubscribe(String name) {
        leave(CHANNEL_CONVERSATION + name);
    }

    /** Tells the server the member has the conversation (threadId) on screen. */
    public void subscribePresence(String threadId) {
        join(CHANNEL_PRESENCE + threadId);
    }

    public void unsubscribePresence(String threadId) {
        leave(CHANNEL_PRESENCE + threadId);
    }

    private void join(String channel) {
        final boolean added;
        synchronized (this) {
            added = channels.add(channel);
        }
        if (added && connected) {
            authorizeAndSubscribe(channel);
        }
    }

    private void leave(String channel) {
        final boolean removed;
        synchronized (this) {
            removed = channels.remove(channel);
        }
        if (removed && connected) {
            final JsonObject data = new JsonObject();
            data.addProperty("channel", channel);
            send(EVENT_UNSUBSCRIBE, data);
        }
    }

    /**
     * Gets the channel's authorisation for this socket from the server, then joins it.
     */
    private void authorizeAndSubscribe(final String channel) {
        final String socket = socketId;
        if (socket == null) {
            return;
        }
        api.obtainPusherChannel(socket, channel)
                .subscribeOn(Schedulers.io())
                .subscribe(auth -> {
                    final JsonObject data = new JsonObject();
                    data.addProperty("channel", channel);
                    data.addProperty("auth", auth);
                    send(EVENT_SUBSCRIBE, data);
                }, e -> Timber.w(e, "Not authorised for %s", channel));
    }

    private void send(String event, @Nullable JsonObject data) {
        final WebSocket socket = webSocket;
        if (socket == null) {
            return;
        }
        final JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (data != null) {
            frame.add("data", data);
        }
        socket.send(frame.toString());
    }

    /**
     * The real-time endpoint for the configured server address.
     */
    String realtimeUrl() {
        final String property = System.getProperty(PROPERTY_REALTIME_URL);
        if (!TextUtils.isEmpty(property)) {
            return property;
        }
        return realtimeUrlFor(app.getApplicationComponent().getBuildContext().getBaseUrl());
    }

    static String realtimeUrlFor(String baseUrl) {
        final Uri base = Uri.parse(baseUrl);
        final boolean secure = "https".equalsIgnoreCase(base.getScheme());
        int port = base.getPort();
        if (port == -1) {
            port = secure ? 443 : 80;
        }
        return (secure ? "wss" : "ws") + "://" + base.getHost() + ":" + (port + 1) + REALTIME_PATH;
    }

    private void onConnected(WebSocket socket, JsonObject data) {
        final boolean reconnected;
        final Set<String> toJoin;
        synchronized (this) {
            if (socket != webSocket) {
                return;
            }
            socketId = data == null || !data.has("socket_id") ? null : data.get("socket_id").getAsString();
            connecting = false;
            connected = true;
            reconnected = userId != null && userId.equals(lastConnectedUserId);
            lastConnectedUserId = userId;
            toJoin = new LinkedHashSet<>(channels);
        }
        for (String channel : toJoin) {
            authorizeAndSubscribe(channel);
        }
        eventBus.post(new PusherStatusEvent(true, reconnected));
    }

    private void onDisconnected(WebSocket socket, @Nullable Throwable error) {
        synchronized (this) {
            // A socket this pusher let go of on purpose reports nothing.
            if (socket != webSocket) {
                return;
            }
            webSocket = null;
            connecting = false;
            connected = false;
            socketId = null;
        }
        if (error != null) {
            Timber.w(error, "Real-time connection lost");
        }
        eventBus.post(new PusherStatusEvent(false, false));
    }

    private void onEvent(WebSocket socket, String event, @Nullable JsonObject data) {
        switch (event) {
            case EVENT_CONNECTED:
                onConnected(socket, data);
                break;
            case EVENT_PING:
                send(EVENT_PONG, null);
                break;
            case EVENT_ERROR:
                Timber.w("Real-time error: %s", data);
                break;
            case EVENT_NEW_MESSAGE:
                if (data != null && data.has("conversation_id") && isNewMessage(data)) {
                    eventBus.post(new NewMessageInConversationEvent(data.get("conversation_id").getAsInt(),
                            intOf(data, "status", NewMessageInConversationEvent.STATUS_NEW_MESSAGE)));
                }
                break;
            case EVENT_UNREAD_COUNTS:
                if (data != null) {
                    eventBus.post(new PusherNotificationEvent(
                            intOf(data, "unread_messages", PusherNotificationEvent.NO_COUNT),
                            intOf(data, "unread_notifications", PusherNotificationEvent.NO_COUNT),
                            data.has("silent") && data.get("silent").getAsBoolean()));
                }
                break;
            case EVENT_USER_UPDATED:
                eventBus.post(new PusherUserUpdatedEvent());
                break;
            case EVENT_SUBSCRIBED:
            default:
                break;
        }
    }

    /**
     * A message may be heard on the member's channel and on the conversation's; only the first
     * counts.
     */
    private synchronized boolean isNewMessage(JsonObject data) {
        if (!data.has("message_id")) {
            return true;
        }
        final int id = data.get("message_id").getAsInt();
        if (seenMessageIds.contains(id)) {
            return false;
        }
        seenMessageIds.addLast(id);
        if (seenMessageIds.size() > SEEN_MESSAGES) {
            seenMessageIds.removeFirst();
        }
        return true;
    }

    private static int intOf(JsonObject data, String key, int fallback) {
        final JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                final JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                final String event = frame.has("event") ? frame.get("event").getAsString() : "";
                JsonObject data = null;
                final JsonElement rawData = frame.get("data");
                if (rawData != null && rawData.isJsonObject()) {
                    data = rawData.getAsJsonObject();
                } else if (rawData != null && rawData.isJsonPrimitive()) {
                    // Pusher sends data as a JSON string.
                    final JsonElement parsed = JsonParser.parseString(rawData.getAsString());
                    data = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                }
                onEvent(socket, event, data);
            } catch (RuntimeException e) {
                Timber.w(e, "Unreadable real-time frame %s", text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onDisconnected(socket, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, @Nullable Response response) {
            onDisconnected(socket, t);
        }
    }
}

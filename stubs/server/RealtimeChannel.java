package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the real-time service (Pusher), which can't be had here: a small WebSocket
 * endpoint (RFC 6455, text frames, no extensions) speaking the Pusher-style protocol that the
 * app's HipyardPusher speaks. JDK and Gson only.
 *
 * <p>Protocol. Every frame is JSON {"event", "channel", "data"}; data is a JSON object encoded as
 * a string. On connecting the server sends {@code pusher:connection_established} with a
 * socket_id. The client joins a channel with {@code pusher:subscribe} {channel, auth}, where auth
 * is what {@link #authorize} returned for that socket and channel (the main server's
 * {@code POST pusher/auth} route answers {"auth": ...} with it), and leaves with
 * {@code pusher:unsubscribe}. Channels: {@code private-user-<userId>} (the member's own),
 * {@code private-conversation-<id>} and {@code presence-conversation-<id>} (the member has the
 * conversation on screen). Events the server sends: {@code new_message} {conversation_id,
 * message_id, sender_id, status: 1}, {@code unread_counts} {unread_messages,
 * unread_notifications, silent} and {@code user_updated} {user_id}.
 *
 * <p>Wiring (the main server calls these):
 * <ul>
 * <li>{@link #start(int)} once, with {@link #portFor(int)} of the HTTP port: the app looks for
 * the endpoint at the HTTP port plus one, path /realtime (or at the system property
 * gallarex.realtimeUrl, which {@link #getUrl()} suits);</li>
 * <li>{@link #authorize(String, String, String)} from {@code POST pusher/auth} (form fields
 * socket_id and channel_name, the member from the request's token): 200 {"auth": result}, or 403
 * when it returns null;</li>
 * <li>{@link #messageStored(int, int, String, String, int)} each time a message is stored;
 * {@link #unreadCountsChanged(String, int, int)} and {@link #userUpdated(String)} when those
 * change;</li>
 * <li>{@link #isPresent(String, int)} to learn whether the recipient has the conversation open
 * (to store the message as read, say);</li>
 * <li>{@link #close()} when the server stops.</li>
 * </ul>
 */
public final class RealtimeChannel implements Closeable {

    /** Whether a member takes part in a conversation; the main server knows. */
    public interface Participants {
        boolean isParticipant(String userId, int conversationId);
    }

    public static final String PATH = "/realtime";
    public static final String CHANNEL_USER = "private-user-";
    public static final String CHANNEL_CONVERSATION = "private-conversation-";
    public static final String CHANNEL_PRESENCE = "presence-conversation-";

    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String APP_KEY = "hipyard-stand-in";
    private static final int MAX_HEADER_BYTES = 16 * 1024;
    private static final int MAX_FRAME_BYTES = 1024 * 1024;

    private final Participants participants;
    private final byte[] secret = new byte[32];
    private final AtomicInteger connectionCount = new AtomicInteger();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** Which member each socket was authorised for, by socket id. */
    private final Map<String, String> socketUsers = new ConcurrentHashMap<>();

    private ServerSocket serverSocket;
    private volatile boolean closed;

    public RealtimeChannel(Participants participants) {
        this.participants = participants;
        new SecureRandom().nextBytes(secret);
    }

    /** The port the app expects the endpoint on for a server on httpPort. */
    public static int portFor(int httpPort) {
        return httpPort + 1;
    }

    /**
     * Listens on 127.0.0.1:port (0 picks a free port) and returns the port.
     */
    public synchronized int start(int port) throws IOException {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            // A port that is taken leaves no half-made socket behind for the next try.
            socket.close();
            throw e;
        }
        serverSocket = socket;
        final Thread acceptor = new Thread(this::acceptLoop, "realtime-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /** ws://127.0.0.1:port/realtime, once started. */
    public String getUrl() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + PATH;
    }

    // ---- Hooks for the main server ---------------------------------------------------------------

    /**
     * The authorisation of socketId on channel for userId, or null when userId may not join it:
     * only its own user channel, and the channels of conversations it takes part in.
     */
    public String authorize(String userId, String socketId, String channel) {
        if (userId == null || socketId == null || channel == null
                || !connections.containsKey(socketId) || !mayJoin(userId, channel)) {
            return null;
        }
        final String bound = socketUsers.putIfAbsent(socketId, userId);
        if (bound != null && !bound.equals(userId)) {
            return null;
        }
        return APP_KEY + ":" + sign(socketId + ":" + channel);
    }

    /**
     * A message was stored: its conversation's channel and the recipient's own channel hear
     * new_message, and the recipient's channel its unread message count (pass -1 to leave the
     * count out).
     */
    public void messageStored(int conversationId, int messageId, String senderId, String recipientId,
                              int recipientUnreadMessages) {
        final JsonObject data = new JsonObject();
        data.addProperty("conversation_id", conversationId);
        data.addProperty("message_id", messageId);
        data.addProperty("sender_id", senderId);
        data.addProperty("status", 1);
        publish(CHANNEL_CONVERSATION + conversationId, "new_message", data);
        publish(CHANNEL_USER + recipientId, "new_message", data);
        if (recipientUnreadMessages >= 0) {
            unreadCountsChanged(recipientId, recipientUnreadMessages, -1);
        }
    }

    /** The member's unread counts changed; -1 leaves a count out. */
    public void unreadCountsChanged(String userId, int unreadMessages, int unreadNotifications) {
        final JsonObject data = new JsonObject();
        if (unreadMessages >= 0) {
            data.addProperty("unread_messages", unreadMessages);
        }
        if (unreadNotifications >= 0) {
            data.addProperty("unread_notifications", unreadNotifications);
        }
        data.addProperty("silent", false);
        publish(CHANNEL_USER + userId, "unread_counts", data);
    }

    /** The member's own record changed on the server. */
    public void userUpdated(String userId) {
        final JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        publish(CHANNEL_USER + userId, "user_updated", data);
    }

    /** Whether the member has the conversation open (is on its presence channel). */
    public boolean isPresent(String userId, int conversationId) {
        final String channel = CHANNEL_PRESENCE + conversationId;
        for (Connection connection : connections.values()) {
            if (userId.equals(connection.userId) && connection.channels.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    /** How many members' sockets are on the channel; for checks. */
    public int subscriberCount(String channel) {
        int count = 0;
        for (Connection connection : connections.values()) {
            if (connection.channels.contains(channel)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized void close() {
        closed = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
        socketUsers.clear();
    }

    // ---- Channels ----------------------------------------------------------------------------

    private boolean mayJoin(String userId, String channel) {
        if (channel.equals(CHANNEL_USER + userId)) {
            return true;
        }
        final int conversationId;
        if (channel.startsWith(CHANNEL_CONVERSATION)) {
            conversationId = parseId(channel.substring(CHANNEL_CONVERSATION.length()));
        } else if (channel.startsWith(CHANNEL_PRESENCE)) {
            conversationId = parseId(channel.substring(CHANNEL_PRESENCE.length()));
        } else {
            return false;
        }
        return conversationId > 0 && participants != null
                && participants.isParticipant(userId, conversationId);
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void publish(String channel, String event, JsonObject data) {
        final String frame = frame(event, channel, data);
        for (Connection connection : connections.values()) {
            if (connection.channels.contains(channel)) {
                connection.sendText(frame);
            }
        }
    }

    private static String frame(String event, String channel, JsonObject data) {
        final JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null) {
            frame.addProperty("channel", channel);
        }
        frame.addProperty("data", data == null ? "{}" : data.toString());
        return frame.toString();
    }

    private void onFrame(Connection connection, String text) {
        final JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            connection.sendError("Unreadable frame");
            return;
        }
        final String event = frame.has("event") ? frame.get("event").getAsString() : "";
        final JsonObject data = dataOf(frame);
        switch (event) {
            case "pusher:ping":
                connection.sendText(frame("pusher:pong", null, null));
                break;
            case "pusher:subscribe":
                subscribe(connection, data);
                break;
            case "pusher:unsubscribe":
                if (data != null && data.has("channel")) {
                    connection.channels.remove(data.get("channel").getAsString());
                }
                break;
            default:
                break;
        }
    }

    private void subscribe(Connection connection, JsonObject data) {
        final String channel = data != null && data.has("channel") ? data.get("channel").getAsString() : null;
        final String auth = data != null && data.has("auth") ? data.get("auth").getAsString() : null;
        final String userId = socketUsers.get(connection.socketId);
        if (channel == null || auth == null || userId == null
                || !auth.equals(APP_KEY + ":" + sign(connection.socketId + ":" + channel))) {
            connection.sendError("Not authorised for " + channel);
            return;
        }
        connection.userId = userId;
        connection.channels.add(channel);
        connection.sendText(frame("pusher_internal:subscription_succeeded", channel, new JsonObject()));
    }

    private static JsonObject dataOf(JsonObject frame) {
        final JsonElement data = frame.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonObject()) {
            return data.getAsJsonObject();
        }
        try {
            final JsonElement parsed = JsonParser.parseString(data.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String sign(String text) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            final byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- WebSocket ---------------------------------------------------------------------------

    private void acceptLoop() {
        while (!closed) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (closed) {
                    return;
                }
                continue;
            }
            final Thread reader = new Thread(() -> serve(socket), "realtime-connection");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            socket.setTcpNoDelay(true);
            final InputStream in = socket.getInputStream();
            final OutputStream out = socket.getOutputStream();
            if (!handshake(in, out)) {
                socket.close();
                return;
            }
            final String socketId = connectionCount.incrementAndGet() + "." + Math.abs(new SecureRandom().nextInt());
            connection = new Connection(socket, out, socketId);
            connections.put(socketId, connection);
            final JsonObject established = new JsonObject();
            established.addProperty("socket_id", socketId);
            established.addProperty("activity_timeout", 120);
            connection.sendText(frame("pusher:connection_established", null, established));
            readFrames(connection, new DataInputStream(in));
        } catch (IOException e) {
            // the client went away
        } finally {
            if (connection != null) {
                connections.remove(connection.socketId);
                socketUsers.remove(connection.socketId);
                connection.close();
            } else {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // gone already
                }
            }
        }
    }

    /**
     * Reads the HTTP upgrade request and answers 101, or 400/404 when it isn't one for PATH.
     */
    private boolean handshake(InputStream in, OutputStream out) throws IOException {
        final String request = readHeaders(in);
        if (request == null) {
            return false;
        }
        final String[] lines = request.split("\r\n");
        final String[] requestLine = lines[0].split(" ");
        String key = null;
        boolean upgrade = false;
        for (int i = 1; i < lines.length; i++) {
            final int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                continue;
            }
            final String name = lines[i].substring(0, colon).trim().toLowerCase(Locale.US);
            final String value = lines[i].substring(colon + 1).trim();
            if (name.equals("sec-websocket-key")) {
                key = value;
            } else if (name.equals("upgrade")) {
                upgrade = value.equalsIgnoreCase("websocket");
            }
        }
        final String path = requestLine.length > 1 ? requestLine[1] : "";
        if (!path.equals(PATH) && !path.startsWith(PATH + "?")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return false;
        }
        if (!upgrade || key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return false;
        }
        final String accept = acceptKey(key);
        out.write(("HTTP/1.1 101 Switching Protocols\r\n"
                + "Upgrade: websocket\r\n"
                + "Connection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        return true;
    }

    static String acceptKey(String key) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return Base64.getEncoder().encodeToString(
                    sha1.digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readHeaders(InputStream in) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int matched = 0;
        while (buffer.size() < MAX_HEADER_BYTES) {
            final int b = in.read();
            if (b == -1) {
                return null;
            }
            buffer.write(b);
            // Looks for CR LF CR LF.
            if ((matched % 2 == 0 && b == '\r') || (matched % 2 == 1 && b == '\n')) {
                matched++;
                if (matched == 4) {
                    return buffer.toString("ISO-8859-1");
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        return null;
    }

    private void readFrames(Connection connection, DataInputStream in) throws IOException {
        final ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = -1;
        while (!closed) {
            final int b0 = in.readUnsignedByte();
            final int b1 = in.readUnsignedByte();
            final boolean fin = (b0 & 0x80) != 0;
            final int opcode = b0 & 0x0F;
            final boolean masked = (b1 & 0x80) != 0;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            if (length < 0 || length > MAX_FRAME_BYTES) {
                connection.sendClose(1009);
                return;
            }
            final byte[] mask = new byte[4];
            if (masked) {
                in.readFully(mask);
            }
            final byte[] payload = new byte[(int) length];
            in.readFully(payload);
            if (masked) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            switch (opcode) {
                case 0x0: // continuation
                case 0x1: // text
                case 0x2: // binary
                    if (opcode != 0x0) {
                        message.reset();
                        messageOpcode = opcode;
                    }
                    message.write(payload);
                    if (fin) {
                        if (messageOpcode == 0x1) {
                            onFrame(connection, message.toString("UTF-8"));
                        }
                        message.reset();
                        messageOpcode = -1;
                    }
                    break;
                case 0x8: // close
                    connection.sendClose(1000);
                    return;
                case 0x9: // ping
                    connection.sendFrame(0xA, payload);
                    break;
                case 0xA: // pong
                default:
                    break;
            }
        }
    }

    /** One client socket and the channels it is on. */
    private static final class Connection {
        final Socket socket;
        final OutputStream out;
        final String socketId;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        volatile String userId;

        Connection(Socket socket, OutputStream out, String socketId) {
            this.socket = socket;
            this.out = out;
            this.socketId = socketId;
        }

        void sendText(String text) {
            sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        void sendError(String message) {
            final JsonObject data = new JsonObject();
            data.addProperty("message", message);
            data.addProperty("code", 4009);
            sendText(frame("pusher:error", null, data));
        }

        void sendClose(int code) {
            sendFrame(0x8, new byte[]{(byte) (code >> 8), (byte) code});
        }

        synchronized void sendFrame(int opcode, byte[] payload) {
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length <= 0xFFFF) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    final long length = payload.length;
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        out.write((int) (length >> shift));
                    }
                }
                out.write(payload);
                out.flush();
            } catch (SocketException e) {
                close();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // gone already
            }
        }
    }
}

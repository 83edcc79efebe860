package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static server.StubData.jo;
import static server.StubData.now;
import static server.StubData.num;
import static server.StubData.obj;
import static server.StubData.str;

/**
 * The stand-in server's conversations, messages, real-time channel authorisation, push tokens
 * and in-app notifications (the routes of RestService the messages area calls), kept in memory
 * beside StubData. Storing a message tells the RealtimeChannel, so the recipient's app hears of it
 * live, and notifies the recipient, as comments (StubServer) and praise (PeopleRoutes) notify.
 *
 * <p>Wiring into StubServer (three lines): in table(), {@code messaging = new MessagingRoutes(d,
 * getPort()); messaging.table(this::on);} (the HttpServer is bound by then); in stop(),
 * {@code messaging.close();}. The real-time endpoint listens on the HTTP port plus one (where the
 * app looks for it), or on a free port when that one is taken, which it then names in the system
 * property gallarex.realtimeUrl for an app in the same JVM.
 */
final class MessagingRoutes {

    /** StubServer's route registration, handed in as this::on. */
    interface Registrar {
        void on(String method, String path, boolean auth, StubServer.Handler handler);
    }

    static final String PROPERTY_REALTIME_URL = "gallarex.realtimeUrl";
    private static final boolean AUTH = true;
    private static final int PAGE = 20;
    private static final int KIND_TEXT = 0;

    private final StubData d;
    private final RealtimeChannel realtime;
    /** Conversation id to its record: id, users [a, b], archived_by [user ids], updated_at. */
    private final Map<Integer, JsonObject> conversations = new LinkedHashMap<>();
    /** Message id to its stored record (ids of sender and recipient, not user objects). */
    private final Map<Integer, JsonObject> messages = new LinkedHashMap<>();
    /** Notification group id to its record: user_id, title, body, reason, intent, item ids. */
    private final Map<Long, JsonObject> notifications = new LinkedHashMap<>();
    /** user|token pairs of the push tokens handed in. */
    final Set<String> pushTokens = new HashSet<>();
    /** Numbered as a real server's ids run, far from 0 and 1, the ids of the app's other notifications. */
    private int lastConversationId = 48_000;
    private int lastMessageId;
    private long lastNotificationId;

    MessagingRoutes(StubData d, int httpPort) throws IOException {
        this.d = d;
        this.realtime = new RealtimeChannel(this::isParticipant);
        int port;
        try {
            port = realtime.start(RealtimeChannel.portFor(httpPort));
        } catch (IOException e) {
            port = realtime.start(0);
            System.setProperty(PROPERTY_REALTIME_URL, realtime.getUrl());
        }
    }

    RealtimeChannel realtime() {
        return realtime;
    }

    void close() {
        realtime.close();
    }

    void table(Registrar r) {
        // Literal segments before {} ones of the same length: the first route that fits wins.
        r.on("GET", "conversations", AUTH, q -> conversationPage(q, false));
        r.on("GET", "conversations/archived", AUTH, q -> conversationPage(q, true));
        r.on("GET", "conversations/with/{}", AUTH, q -> jo("conversation",
                conversationJson(need(conversationBetween(q.me, q.arg(0))), q.me)));
        r.on("GET", "conversations/with/{}/associated_item/{}", AUTH, q -> need(d.item(q.arg(1), q.me)));
        r.on("GET", "conversations/{}", AUTH, q -> jo("conversation", conversationJson(mine(q), q.me)));
        r.on("PUT", "conversations/{}", AUTH, this::setStatus);
        r.on("GET", "conversations/{}/messages", AUTH, this::messagePage);
        r.on("POST", "messages", AUTH, this::sendMessage);
        r.on("POST", "pusher/auth", AUTH, this::authorize);
        r.on("POST", "users/current/push_notification_tokens", AUTH, q -> {
            pushTokens.add(StubData.pair(q.me, need(q.f("push_notification_token[token]"))));
            return null;
        });
        r.on("DELETE", "users/current/push_notification_tokens/{}", AUTH, q -> {
            pushTokens.remove(StubData.pair(q.me, q.arg(0)));
            return null;
        });
        r.on("GET", "notification_groups", AUTH, this::notificationPage);
        r.on("DELETE", "notification_groups/viewed", AUTH, q -> {
            notifications.values().removeIf(n -> q.me.equals(str(n, "user_id")) && n.get("viewed").getAsBoolean());
            realtime.unreadCountsChanged(q.me, -1, unreadNotifications(q.me));
            return null;
        });
        r.on("GET", "notification_groups/{}/records", AUTH, this::notificationRecords);
        r.on("PATCH", "notification_groups/{}/viewed", AUTH, q -> {
            notification(q).addProperty("viewed", true);
            realtime.unreadCountsChanged(q.me, -1, unreadNotifications(q.me));
            return null;
        });
        r.on("DELETE", "notification_groups/{}", AUTH, q -> {
            notifications.remove((long) num(notification(q), "id"));
            return null;
        });
    }

    // ---- Hooks for other routes, tests and the seed -------------------------------------------

    /**
     * Stores a message from sender to recipient (starting their conversation when they have
     * none), tells the real-time channel and, while it is unread, notifies the recipient. event is
     * an ItemEvent JSON ({"type": "ItemMessageEvent" or "InterestedEvent", "item", "user"}) or
     * null. Returns the stored record.
     */
    JsonObject storeMessage(String senderId, String recipientId, String body, String imageId,
                            JsonObject event, boolean markAsRead) {
        JsonObject conversation = conversationBetween(senderId, recipientId);
        if (conversation == null) {
            conversation = jo("id", ++lastConversationId, "users", List.of(senderId, recipientId),
                    "archived_by", new JsonArray(), "created_at", now());
            conversations.put(lastConversationId, conversation);
        }
        final int conversationId = (int) num(conversation, "id");
        // A new message brings the conversation back to both members' active lists.
        conversation.add("archived_by", new JsonArray());
        conversation.addProperty("updated_at", now());
        final JsonObject message = jo("id", ++lastMessageId, "conversation_id", conversationId,
                "sender_id", senderId, "recipient_id", recipientId, "body", body == null ? "" : body,
                "kind", KIND_TEXT, "created_at", now());
        if (imageId != null) {
            message.addProperty("image_id", imageId);
        }
        if (event != null) {
            message.add("event", event);
        }
        if (markAsRead || realtime.isPresent(recipientId, conversationId)) {
            message.addProperty("read_at", now());
        }
        messages.put(lastMessageId, message);
        realtime.messageStored(conversationId, lastMessageId, senderId, recipientId, unreadMessages(recipientId));
        if (!message.has("read_at")) {
            addNotification(recipientId, StubData.fullName(d.users.get(senderId)) + " sent you a message", str(message, "body"),
                    jo("cause", "recipient", "type", "Message"),
                    jo("view", "conversation", "conversation_id", conversationId, "user_id", senderId), null);
        }
        return message;
    }

    /**
     * Adds an in-app notification for the user; itemIds are the records its group points at.
     * reason {cause, type} and intent {view, item_id, community_id, user_id, conversation_id, ...}
     * are as the app's Notification model reads them. Returns the group id.
     */
    long addNotification(String userId, String title, String body, JsonObject reason, JsonObject intent,
                         List<String> itemIds) {
        final long id = ++lastNotificationId;
        final JsonObject n = jo("id", id, "user_id", userId, "title", title, "body", body,
                "created_at", now(), "viewed", false, "item_ids", itemIds == null ? List.of() : itemIds);
        if (reason != null) {
            n.add("reason", reason);
        }
        if (intent != null) {
            n.add("intent", intent);
        }
        notifications.put(id, n);
        realtime.unreadCountsChanged(userId, -1, unreadNotifications(userId));
        return id;
    }

    /** The senders and recipients of the messages about the item (an item event's item). */
    List<String> usersMessagedAbout(String itemId) {
        final List<String> users = new ArrayList<>();
        messages.values().stream().filter(m -> itemId.equals(str(obj(obj(m, "event"), "item"), "id")))
                .forEach(m -> users.addAll(List.of(str(m, "sender_id"), str(m, "recipient_id"))));
        return users;
    }

    int unreadMessages(String userId) {
        return (int) messages.values().stream()
                .filter(m -> userId.equals(str(m, "recipient_id")) && !m.has("read_at")).count();
    }

    int unreadNotifications(String userId) {
        return (int) notifications.values().stream()
                .filter(n -> userId.equals(str(n, "user_id")) && !n.get("viewed").getAsBoolean()).count();
    }

    boolean isParticipant(String userId, int conversationId) {
        final JsonObject conversation = conversations.get(conversationId);
        return conversation != null && usersOf(conversation).contains(userId);
    }

    // ---- Conversations ------------------------------------------------------------------------

    private Object conversationPage(StubServer.Req q, boolean archived) {
        final List<JsonObject> mine = conversations.values().stream()
                .filter(c -> usersOf(c).contains(q.me) && lastMessageOf(c) != null)
                .filter(c -> archived == StubData.contains(c.get("archived_by"), q.me))
                .sorted(Comparator.comparingLong((JsonObject c) -> (long) num(c, "updated_at")).reversed())
                .collect(Collectors.toList());
        final int limit = Math.max(1, q.qi("limit", PAGE));
        final int page = Math.max(1, q.qi("page", 1));
        final JsonArray list = new JsonArray();
        mine.stream().skip((long) (page - 1) * limit).limit(limit).forEach(c -> list.add(conversationJson(c, q.me)));
        final JsonObject out = jo("conversations", list);
        if ((long) page * limit < mine.size()) {
            out.addProperty("next_url", q.pageUrl(page + 1));
        }
        return out;
    }

    private Object setStatus(StubServer.Req q) {
        final JsonObject conversation = mine(q);
        final boolean active = Boolean.parseBoolean(q.f("conversation[active]"));
        final JsonArray archivedBy = new JsonArray();
        for (String user : usersOf(conversation)) {
            final boolean archived = user.equals(q.me) ? !active : StubData.contains(conversation.get("archived_by"), user);
            if (archived) {
                archivedBy.add(user);
            }
        }
        conversation.add("archived_by", archivedBy);
        return null;
    }

    private JsonObject conversationJson(JsonObject conversation, String viewer) {
        final List<String> users = usersOf(conversation);
        final String other = users.get(0).equals(viewer) ? users.get(1) : users.get(0);
        final JsonArray userList = new JsonArray();
        for (String user : users) {
            final JsonObject u = d.user(user, viewer);
            if (u != null) {
                userList.add(u);
            }
        }
        final JsonObject last = lastMessageOf(conversation);
        final int conversationId = (int) num(conversation, "id");
        final long unread = messages.values().stream()
                .filter(m -> num(m, "conversation_id") == conversationId
                        && viewer.equals(str(m, "recipient_id")) && !m.has("read_at")).count();
        final JsonObject out = jo("id", conversationId,
                "can_send_message", !d.blockedEitherWay(viewer, other) && d.users.containsKey(other),
                "users", userList, "unread_count", unread,
                "updated_at", conversation.has("updated_at") ? num(conversation, "updated_at") : num(conversation, "created_at"));
        if (last != null) {
            out.add("last_message", messageJson(last, viewer));
        }
        return out;
    }

    private JsonObject conversationBetween(String a, String b) {
        for (JsonObject c : conversations.values()) {
            final List<String> users = usersOf(c);
            if (users.contains(a) && users.contains(b) && !a.equals(b)) {
                return c;
            }
        }
        return null;
    }

    /** The path's conversation when the signed-in user takes part in it. */
    private JsonObject mine(StubServer.Req q) {
        final JsonObject conversation = conversations.get(StubServer.intOf(q.arg(0)));
        if (conversation == null || !usersOf(conversation).contains(q.me)) {
            throw new StubServer.Fail(404, "Not found");
        }
        return conversation;
    }

    private static List<String> usersOf(JsonObject conversation) {
        final List<String> users = new ArrayList<>();
        conversation.getAsJsonArray("users").forEach(e -> users.add(e.getAsString()));
        return users;
    }

    private JsonObject lastMessageOf(JsonObject conversation) {
        final int id = (int) num(conversation, "id");
        JsonObject last = null;
        for (JsonObject m : messages.values()) {
            if (num(m, "conversation_id") == id) {
                last = m;
            }
        }
        return last;
    }

    // ---- Messages -----------------------------------------------------------------------------

    /**
     * Oldest first. after_id: every message after it; else the limit newest ones before
     * before_id (or the newest), with a next_url naming the page before when there is one. The
     * signed-in user's unread messages in the page count as read.
     */
    private Object messagePage(StubServer.Req q) {
        final JsonObject conversation = mine(q);
        final int conversationId = (int) num(conversation, "id");
        final List<JsonObject> all = messages.values().stream()
                .filter(m -> num(m, "conversation_id") == conversationId).collect(Collectors.toList());
        final List<JsonObject> page;
        boolean more = false;
        if (q.q("after_id") != null) {
            final int after = q.qi("after_id", 0);
            page = all.stream().filter(m -> num(m, "id") > after).collect(Collectors.toList());
        } else {
            final int before = q.q("before_id") == null ? Integer.MAX_VALUE : q.qi("before_id", Integer.MAX_VALUE);
            final int limit = Math.max(1, q.qi("limit", PAGE));
            final List<JsonObject> older = all.stream().filter(m -> num(m, "id") < before).collect(Collectors.toList());
            page = older.subList(Math.max(0, older.size() - limit), older.size());
            more = older.size() > limit;
        }
        boolean readAny = false;
        final JsonArray list = new JsonArray();
        for (JsonObject m : page) {
            if (q.me.equals(str(m, "recipient_id")) && !m.has("read_at")) {
                m.addProperty("read_at", now());
                readAny = true;
            }
            list.add(messageJson(m, q.me));
        }
        if (readAny) {
            realtime.unreadCountsChanged(q.me, unreadMessages(q.me), -1);
        }
        final JsonObject out = jo("messages", list);
        if (more && !page.isEmpty()) {
            out.addProperty("next_url", d.base + q.rawPath + "?transaction_group_update_messages=1&limit="
                    + Math.max(1, q.qi("limit", PAGE)) + "&before_id=" + (int) num(page.get(0), "id"));
        }
        return out;
    }

    private Object sendMessage(StubServer.Req q) {
        final String recipient = q.f("message[recipient_id]");
        final String body = q.f("message[body]");
        final String imageId = q.f("message[image_id]");
        final String itemId = q.f("message[item_id]");
        if (recipient == null || !d.users.containsKey(recipient) || recipient.equals(q.me)) {
            throw StubServer.invalid("Recipient is not valid");
        }
        if ((body == null || body.trim().isEmpty()) && imageId == null) {
            throw StubServer.invalid("Body can't be blank");
        }
        if (d.blockedEitherWay(q.me, recipient)) {
            throw new StubServer.Fail(403, "This member can't receive your messages");
        }
        JsonObject event = null;
        if (itemId != null) {
            final JsonObject item = d.item(itemId, q.me);
            if (item != null) {
                event = jo("type", "ItemMessageEvent", "item", item, "user", d.user(recipient, q.me));
            }
        }
        final JsonObject stored = storeMessage(q.me, recipient, body == null ? "" : body.trim(), imageId, event,
                Boolean.parseBoolean(q.f("mark_as_read")));
        return jo("message", messageJson(stored, q.me));
    }

    private JsonObject messageJson(JsonObject m, String viewer) {
        final JsonObject out = jo("id", num(m, "id"), "body", str(m, "body"), "kind", num(m, "kind"),
                "sender", d.user(str(m, "sender_id"), viewer), "recipient", d.user(str(m, "recipient_id"), viewer),
                "created_at", num(m, "created_at"));
        if (m.has("read_at")) {
            out.addProperty("read_at", num(m, "read_at"));
        }
        if (m.has("event")) {
            out.add("event", m.get("event"));
        }
        final JsonObject image = m.has("image_id") ? d.images.get(str(m, "image_id")) : null;
        if (image != null) {
            out.add("image", imageGroup(image));
        }
        return out;
    }

    /** An uploaded image in the shape the app's ImageGroup reads; the stand-in keeps one size. */
    private static JsonObject imageGroup(JsonObject image) {
        final JsonObject version = obj(obj(image, "versions"), "large");
        final JsonObject size = jo("url", str(version, "url"), "width", num(version, "width"),
                "height", num(version, "height"), "rotation", num(image, "rotation"));
        final JsonObject group = new JsonObject();
        for (String name : new String[] {"large", "medium", "feed", "square", "large_thumbnail",
                "medium_thumbnail", "small_thumbnail"}) {
            group.add(name, size);
        }
        return group;
    }

    // ---- Real-time and notifications -----------------------------------------------------------

    private Object authorize(StubServer.Req q) {
        final String auth = realtime.authorize(q.me, q.f("socket_id"), q.f("channel_name"));
        if (auth == null) {
            throw new StubServer.Fail(403, "Not allowed on " + q.f("channel_name"));
        }
        return jo("auth", auth);
    }

    private Object notificationPage(StubServer.Req q) {
        final List<JsonObject> mine = notifications.values().stream()
                .filter(n -> q.me.equals(str(n, "user_id")))
                .sorted(Comparator.comparingLong((JsonObject n) -> (long) num(n, "id")).reversed())
                .collect(Collectors.toList());
        final int limit = Math.max(1, q.qi("limit", PAGE));
        final int page = Math.max(1, q.qi("page", 1));
        final JsonArray list = new JsonArray();
        mine.stream().skip((long) (page - 1) * limit).limit(limit).forEach(n -> {
            final JsonObject out = n.deepCopy();
            out.remove("user_id");
            out.remove("item_ids");
            list.add(out);
        });
        final JsonObject out = jo("notifications", list);
        if ((long) page * limit < mine.size()) {
            out.addProperty("next_url", q.pageUrl(page + 1));
        }
        return out;
    }

    private Object notificationRecords(StubServer.Req q) {
        final JsonObject n = notification(q);
        final List<JsonObject> items = new ArrayList<>();
        n.getAsJsonArray("item_ids").forEach(e -> {
            final JsonObject item = d.item(e.getAsString(), q.me);
            if (item != null) {
                items.add(item);
            }
        });
        final int page = Math.max(1, q.qi("page", 1));
        final int limit = 30;
        final JsonArray list = new JsonArray();
        items.stream().skip((long) (page - 1) * limit).limit(limit).forEach(list::add);
        final JsonObject out = jo("items", list);
        if ((long) page * limit < items.size()) {
            out.addProperty("next_url", q.pageUrl(page + 1));
        }
        return out;
    }

    private JsonObject notification(StubServer.Req q) {
        final JsonObject n;
        try {
            n = notifications.get(Long.parseLong(q.arg(0)));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(404, "Not found");
        }
        if (n == null || !q.me.equals(str(n, "user_id"))) {
            throw new StubServer.Fail(404, "Not found");
        }
        return n;
    }

    private static <T> T need(T found) {
        if (found == null) {
            throw new StubServer.Fail(404, "Not found");
        }
        return found;
    }

    static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

package server;

// Stand-in for the app's own server, which can't be had here: the in-memory data of StubServer.
// Records are kept as the JSON the app's models read (their Gson names); what the app sends is
// stored here, and every answer is built from what is stored.
//
// The seed file (see seed.json) holds, each optional: "users" (User JSON plus "password", an
// optional fixed "api_token", "memberships" [{community_id, status}], and "following", "blocking",
// "watching", "liking" id lists), "communities" (Community JSON with latitude, longitude and a
// "location" {country, state, city, postal_code}), "categories" (a Category tree; optional
// "prioritizable" and "image_url" for onboarding's prioritized categories), "items" (Item
// JSON with "user": {id} and "category": {id}), "transactions" ({id, item_id, community_id,
// seller_id, buyer_id, status, price, notes, in_cart (true when left out)}), "comments" (Comment
// JSON with item_id, "user": {id} and a "liked_by" id list), "regions" (the root Region),
// "cities" ({id, name, state, country, region_id, latitude, longitude, postal_codes prefixes,
// neighbourhoods [{id, text}]}),
// "preset_status_reasons" (by status), "notification_channels" (the defaults), "settings" (goals
// and limits such as top_member_*, vacation_max_days, bumps_per_item, bump_wait_hours), and
// "maxsold_sales" / "maxsold_listings" (as the MaxSold models read them). The support member
// (SUPPORT_ID), whom the app sends reports to, is known whether the seed has them or not.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StubData {

    static final String SUPPORT_ID = "7439623";
    static final int STATUS_AVAILABLE = 0, STATUS_RESERVED = 1, STATUS_SOLD = 2;
    static final int KIND_DISCUSSION = 1;
    /** A transaction's status once the seller takes it out of the cart. */
    static final int STATUS_REMOVED = 3;

    final String base;
    private int lastId = 1000;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JsonObject> communities = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final List<JsonObject> topCategories = new ArrayList<>();
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** Community id, then user id: the membership record. */
    final Map<String, Map<String, JsonObject>> memberships = new LinkedHashMap<>();
    final Map<String, JsonObject> images = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    final Map<String, JsonObject> meetups = new LinkedHashMap<>();
    final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    final Map<String, JsonObject> notificationChannels = new HashMap<>();
    final Map<String, JsonObject> stores = new HashMap<>();
    final Map<String, List<JsonObject>> subscriptions = new HashMap<>();
    final List<JsonObject> trackingIdentities = new ArrayList<>();
    final List<JsonObject> communitySubscriptions = new ArrayList<>();
    /** Deleted items {item_id, reason, user_id, at}; password resets asked {user_id, email, token, at}. */
    final List<JsonObject> deletions = new ArrayList<>(), passwordResets = new ArrayList<>();
    /** "country code|number" to the verification code sent to it and not yet used. */
    final Map<String, String> phoneCodes = new HashMap<>();
    final Map<String, List<Integer>> prioritizedCategories = new HashMap<>();
    /** Bumps made of each item; the last bump time of each user|community. */
    final Map<String, Integer> bumps = new HashMap<>();
    final Map<String, Long> lastBumps = new HashMap<>();
    /** Relations, each a set of "a|b" pairs: user|user, user|item, user|community|category, user|comment. */
    final Set<String> follows = new HashSet<>(), blocks = new HashSet<>(), watches = new HashSet<>(),
            likes = new HashSet<>(), interests = new HashSet<>(), reports = new HashSet<>(),
            categoryFollows = new HashSet<>(), commentLikes = new HashSet<>();

    final JsonObject regions, presetReasons, notificationDefaults, settings;
    final List<JsonObject> cities, maxsoldSales, maxsoldListings;

    StubData(JsonObject seed, String base) {
        this.base = base;
        regions = obj(seed, "regions");
        presetReasons = obj(seed, "preset_status_reasons");
        notificationDefaults = obj(seed, "notification_channels");
        settings = obj(seed, "settings");
        cities = list(seed, "cities");
        maxsoldSales = list(seed, "maxsold_sales");
        maxsoldListings = list(seed, "maxsold_listings");
        for (JsonObject c : list(seed, "communities")) {
            communities.put(seen(str(c, "id")), c);
        }
        for (JsonObject c : list(seed, "categories")) {
            topCategories.add(c);
            indexCategory(c, 0);
        }
        for (JsonObject u : list(seed, "users")) {
            final String id = seen(str(u, "id"));
            users.put(id, u);
            if (str(u, "api_token") != null) {
                tokens.put(str(u, "api_token"), id);
            }
            for (JsonObject m : list(u, "memberships")) {
                putMembership(str(m, "community_id"), id, str(m, "status") != null ? str(m, "status") : "active");
            }
            relate(follows, id, u.remove("following"));
            relate(blocks, id, u.remove("blocking"));
            relate(watches, id, u.remove("watching"));
            relate(likes, id, u.remove("liking"));
            u.remove("memberships");
        }
        // The member the app sends reports to (UserProfilePresenter), whom a seed may leave out.
        users.putIfAbsent(SUPPORT_ID, jo("id", SUPPORT_ID, "first_name", "Support", "slug", "support", "created_at", now()));
        final long now = now();
        final List<JsonObject> seedItems = list(seed, "items");
        for (int i = 0; i < seedItems.size(); i++) {
            final JsonObject item = seedItems.get(i);
            items.put(seen(str(item, "id")), item);
            // Seeded items without times are spread over the past hours, the first the oldest.
            if (!item.has("created_at")) {
                item.addProperty("created_at", now - (seedItems.size() - i) * 3600L);
            }
            defaults(item, "updated_at", item.get("created_at"), "published_at", item.get("created_at"),
                    "kind", 0, "for_sale", true, "status", STATUS_AVAILABLE);
        }
        for (JsonObject t : list(seed, "transactions")) {
            transactions.put(seen(str(t, "id")), t);
            defaults(t, "created_at", now, "updated_at", now);
            syncItemStatus(str(t, "item_id"));
        }
        for (JsonObject comment : list(seed, "comments")) {
            comments.put(seen(str(comment, "id")), comment);
            defaults(comment, "created_at", now - 600, "published_at", comment.has("created_at")
                    ? comment.get("created_at") : new JsonPrimitive(now - 600));
            relateReverse(commentLikes, str(comment, "id"), comment.remove("liked_by"));
        }
    }

    // ---- ids, time, tokens ---------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    private String seen(String id) {
        try {
            lastId = Math.max(lastId, Integer.parseInt(id));
        } catch (NumberFormatException | NullPointerException e) {
            // Ids that are not numbers don't take part in numbering.
        }
        return id;
    }

    /** The user's token, made on first sign-in and kept after. */
    String tokenFor(String userId) {
        final JsonObject user = users.get(userId);
        if (str(user, "api_token") == null) {
            user.addProperty("api_token", UUID.randomUUID().toString());
            tokens.put(str(user, "api_token"), userId);
        }
        return str(user, "api_token");
    }

    // ---- relations -----------------------------------------------------------------------------

    static String pair(String... parts) {
        return String.join("|", parts);
    }

    static long countWith(Set<String> set, String last) {
        return set.stream().filter(p -> p.endsWith("|" + last)).count();
    }

    private void relate(Set<String> set, String from, JsonElement ids) {
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(e -> set.add(pair(from, e.getAsString())));
        }
    }

    private void relateReverse(Set<String> set, String to, JsonElement ids) {
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(e -> set.add(pair(e.getAsString(), to)));
        }
    }

    // ---- communities and memberships -----------------------------------------------------------

    JsonObject membership(String communityId, String userId) {
        return userId == null ? null : memberships.getOrDefault(communityId, Map.of()).get(userId);
    }

    boolean isActiveMember(String communityId, String userId) {
        return "active".equals(str(membership(communityId, userId), "status"));
    }

    boolean isAdmin(String communityId, String userId) {
        final JsonObject community = communities.get(communityId);
        return userId != null && community != null && contains(community.get("admins"), userId);
    }

    JsonObject putMembership(String communityId, String userId, String status) {
        final JsonObject membership = jo("community_id", communityId, "status", status);
        memberships.computeIfAbsent(communityId, k -> new LinkedHashMap<>()).put(userId, membership);
        return membership;
    }

    List<String> communitiesOf(String userId, boolean activeOnly) {
        final List<String> ids = new ArrayList<>();
        memberships.forEach((cid, members) -> {
            final JsonObject m = members.get(userId);
            if (m != null && (!activeOnly || "active".equals(str(m, "status")))) {
                ids.add(cid);
            }
        });
        return ids;
    }

    String role(String communityId, String userId) {
        if (isAdmin(communityId, userId)) {
            return "admin";
        }
        final JsonObject community = communities.get(communityId);
        return community != null && contains(community.get("moderators"), userId) ? "moderator" : "member";
    }

    JsonObject membershipJson(String communityId, String userId, boolean withUser) {
        final JsonObject m = membership(communityId, userId);
        if (m == null) {
            return null;
        }
        final JsonObject o = m.deepCopy();
        o.addProperty("community", str(communities.get(communityId), "name"));
        o.add("permissions", jo("read", "active".equals(str(m, "status"))));
        if (withUser) {
            o.add("user", user(userId, null));
        }
        return o;
    }

    JsonObject community(String id, String viewer) {
        final JsonObject c = communities.get(id);
        if (c == null) {
            return null;
        }
        final JsonObject o = c.deepCopy();
        put(o, "membership", membershipJson(id, viewer, false));
        return o;
    }

    // ---- users ---------------------------------------------------------------------------------

    static String fullName(JsonObject user) {
        final String first = str(user, "first_name"), last = str(user, "last_name");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    boolean blockedEitherWay(String a, String b) {
        return a != null && b != null && (blocks.contains(pair(a, b)) || blocks.contains(pair(b, a)));
    }

    /** The user as others see them; the viewer (null for a guest) sees their own email too. */
    JsonObject user(String id, String viewer) {
        return user(id, viewer, false);
    }

    JsonObject user(String id, String viewer, boolean allMemberships) {
        final JsonObject u = users.get(id);
        if (u == null) {
            return null;
        }
        final JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("api_token");
        o.remove("phone");
        if (!id.equals(viewer)) {
            o.remove("email");
        }
        o.addProperty("full_name", fullName(u));
        o.addProperty("items_count", items.values().stream()
                .filter(i -> id.equals(ownerOf(i)) && kind(i) != KIND_DISCUSSION).count());
        o.addProperty("can_receive_message", !blockedEitherWay(id, viewer));
        o.addProperty("can_receive_praise", viewer != null && !id.equals(viewer) && !blockedEitherWay(id, viewer));
        o.addProperty("top_member", isTopMember(id));
        final JsonArray list = new JsonArray();
        for (String cid : communitiesOf(id, !allMemberships && !id.equals(viewer))) {
            list.add(membershipJson(cid, id, false));
        }
        o.add("memberships", list);
        final String home = str(u, "home_community_id");
        if (home != null) {
            o.add("relevant_membership", jo("role", role(home, id), "community_id", home));
        }
        final JsonObject inactivity = obj(u, "inactivity");
        if (inactivity.has("vacation") && num(obj(inactivity, "vacation"), "ends_at") <= now()) {
            o.add("inactivity", jo("status", "vacation_ended", "vacation", inactivity.get("vacation")));
        }
        return o;
    }

    /** The signed-in user's own record, with the token the app keeps. */
    JsonObject self(String id) {
        final JsonObject o = user(id, id, true);
        o.addProperty("api_token", tokenFor(id));
        return o;
    }

    JsonObject commentUser(String id) {
        final JsonObject u = users.get(id);
        return u == null ? null : jo("id", id, "full_name", fullName(u), "avatar_url", str(u, "avatar_url"),
                "top_member", isTopMember(id));
    }

    /** How many of the user's items for sale are sold. */
    long soldBy(String userId) {
        return items.values().stream().filter(i -> userId.equals(ownerOf(i)) && num(i, "status") == STATUS_SOLD
                && i.has("for_sale") && i.get("for_sale").getAsBoolean()).count();
    }

    /** Enough praise and enough sales, as the settings' goals ask. */
    boolean isTopMember(String userId) {
        return num(users.get(userId), "praises_count") >= settingInt("top_member_praises", 10)
                && soldBy(userId) >= settingInt("top_member_transactions", 5);
    }

    // ---- categories ----------------------------------------------------------------------------

    private void indexCategory(JsonObject category, int parentId) {
        categories.put(seen(str(category, "id")), category);
        if (parentId != 0) {
            category.addProperty("parent_id", parentId);
        }
        for (JsonObject child : list(category, "children")) {
            indexCategory(child, category.get("id").getAsInt());
        }
    }

    /** A category by id, slug or slug path ("furniture/sofas"). */
    JsonObject findCategory(String key) {
        if (categories.containsKey(key)) {
            return categories.get(key);
        }
        final String slug = key.substring(key.lastIndexOf('/') + 1);
        return categories.values().stream().filter(c -> slug.equals(str(c, "slug"))).findFirst().orElse(null);
    }

    /** The category's id with the ids of everything under it. */
    Set<Integer> categoryTree(int id) {
        final Set<Integer> ids = new HashSet<>();
        final JsonObject category = categories.get(String.valueOf(id));
        ids.add(id);
        if (category != null) {
            for (JsonObject child : list(category, "children")) {
                ids.addAll(categoryTree(child.get("id").getAsInt()));
            }
        }
        return ids;
    }

    // ---- items ---------------------------------------------------------------------------------

    static String ownerOf(JsonObject item) {
        return str(obj(item, "user"), "id");
    }

    static int kind(JsonObject item) {
        return (int) num(item, "kind");
    }

    static int categoryOf(JsonObject item) {
        return (int) num(obj(item, "category"), "id");
    }

    static double price(JsonElement price) {
        try {
            return price == null || price.isJsonNull() ? 0 : Double.parseDouble(price.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The item's open transaction (reserved or sold), if any. */
    JsonObject transactionOf(String itemId) {
        JsonObject found = null;
        for (JsonObject t : transactions.values()) {
            if (itemId.equals(str(t, "item_id"))) {
                found = t;
            }
        }
        return found;
    }

    JsonObject item(String id, String viewer) {
        final JsonObject stored = items.get(id);
        if (stored == null) {
            return null;
        }
        final JsonObject o = stored.deepCopy();
        final String owner = ownerOf(stored);
        final boolean own = owner != null && owner.equals(viewer);
        final boolean member = viewer != null && isActiveMember(str(stored, "community_id"), viewer);
        o.add("user", user(owner, viewer));
        final JsonObject category = categories.get(String.valueOf(categoryOf(stored)));
        if (category != null) {
            final JsonObject c = category.deepCopy();
            c.remove("children");
            o.add("category", c);
        }
        o.addProperty("likes_count", countWith(likes, id));
        o.addProperty("followers_count", countWith(watches, id));
        o.addProperty("comments_count", comments.values().stream().filter(c -> id.equals(str(c, "item_id"))).count());
        o.addProperty("currency_symbol", str(communities.get(str(stored, "community_id")), "currency_symbol"));
        o.addProperty("item_url", base + "/items/" + id);
        o.add("sharing", jo("public_url", base + "/items/" + id));
        final JsonObject transaction = transactionOf(id);
        if (transaction != null) {
            o.add("transaction", transaction(transaction, viewer, false));
        }
        if (own) {
            final JsonArray interested = new JsonArray();
            interests.stream().filter(p -> p.endsWith("|" + id))
                    .forEach(p -> interested.add(user(p.substring(0, p.indexOf('|')), viewer)));
            o.add("interested_users", interested);
        }
        final JsonArray imageList = new JsonArray();
        for (JsonObject image : list(stored, "images")) {
            final JsonObject shown = images.containsKey(str(image, "id")) ? images.get(str(image, "id")).deepCopy() : image;
            if (image.has("rotation")) {
                shown.add("rotation", image.get("rotation")); // as the item was saved with it
            }
            imageList.add(shown);
        }
        o.add("images", imageList);
        if (imageList.size() > 0) {
            final JsonObject first = imageList.get(0).getAsJsonObject();
            final JsonObject large = obj(obj(first, "versions"), "large");
            o.addProperty("picture_feed", str(large, "url"));
            o.addProperty("picture_large", str(large, "url"));
            o.add("image", imageGroup(first));
        }
        final boolean liked = viewer != null && likes.contains(pair(viewer, id));
        final boolean following = viewer != null && watches.contains(pair(viewer, id));
        final boolean interested = viewer != null && interests.contains(pair(viewer, id));
        final boolean forSale = stored.has("for_sale") && stored.get("for_sale").getAsBoolean();
        final boolean later = num(stored, "status") != STATUS_SOLD && bumpsLeft(id) > 0;
        final boolean bump = own && later && nextBumpAt(owner, str(stored, "community_id")) <= now();
        // actions.interest: the viewer may show interest now, as the interest route accepts it;
        // pending_interest: they could once their membership is approved; states.interested: they have.
        final boolean available = !own && viewer != null && forSale && num(stored, "status") != STATUS_SOLD
                && !blockedEitherWay(viewer, owner);
        final boolean pending = "pending".equals(str(membership(str(stored, "community_id"), viewer), "status"));
        o.add("meta", jo("not_bumpable", own && !bump ? jo("eventually_bumpable", later) : null,
                "actions", jo("bump", bump, "comment", member, "delete", own || isAdmin(str(stored, "community_id"), viewer),
                        "edit", own, "follow", member && !own, "interest", member && available,
                        "like", member, "mark_as_sold", own && forSale, "pending_interest", pending && available,
                        "report", member && !own, "reserve", own && forSale,
                        // A closed community's items have no public page to share.
                        "share", !"closed".equals(str(communities.get(str(stored, "community_id")), "accessibility"))),
                "states", jo("following", following, "interested", interested, "liked", liked)));
        return o;
    }

    /** The item's first image in the sizes an ImageGroup offers; the stand-in keeps one size. */
    static JsonObject imageGroup(JsonObject image) {
        final JsonObject version = obj(obj(image, "versions"), "large");
        final JsonObject size = jo("url", str(version, "url"), "width", num(version, "width"),
                "height", num(version, "height"), "rotation", num(image, "rotation"));
        final JsonObject group = new JsonObject();
        try {
            group.addProperty("id", Integer.parseInt(str(image, "id")));
        } catch (NumberFormatException | NullPointerException e) {
            // A seeded image without a numeric id goes without one.
        }
        for (String name : new String[] {"large", "medium", "feed", "square", "large_thumbnail",
                "medium_thumbnail", "small_thumbnail", "uploader_thumbnail", "large_uploader_thumbnail"}) {
            group.add(name, size);
        }
        return group;
    }

    int bumpsLeft(String itemId) {
        return settingInt("bumps_per_item", 3) - bumps.getOrDefault(itemId, 0);
    }

    /** When the user may next bump an item in the community: a wait after their last bump there. */
    long nextBumpAt(String userId, String communityId) {
        final Long last = lastBumps.get(pair(userId, communityId));
        return last == null ? 0 : last + settingInt("bump_wait_hours", 24) * 3600L;
    }

    /** An item's images and other communities as sent ({images: [{id}], posted_in_communities: {id: bool}}). */
    void applyItemLists(JsonObject item, JsonObject in) {
        if (in.has("images")) {
            final JsonArray list = new JsonArray();
            list(in, "images").forEach(image -> list.add(images.containsKey(str(image, "id"))
                    ? jo("id", str(image, "id"), "rotation", (int) num(image, "rotation")) : image));
            item.add("images", list);
        }
        if (in.has("posted_in_communities")) {
            final JsonArray posted = new JsonArray();
            obj(in, "posted_in_communities").entrySet().stream().filter(e -> e.getValue().getAsBoolean()
                    && communities.containsKey(e.getKey())).forEach(e -> posted.add(jo("id", StubServer.intOf(e.getKey()),
                    "name", str(communities.get(e.getKey()), "name"), "isSoldInCommunity", true,
                    "currency_symbol", str(communities.get(e.getKey()), "currency_symbol"))));
            item.add("posted_in_communities", posted);
        }
    }

    JsonObject image(String id, String url, int width, int height) {
        final JsonObject version = jo("url", url, "width", width, "height", height);
        final JsonObject image = jo("id", id, "rotation", 0,
                "versions", jo("large", version, "normal", version, "medium", version));
        images.put(id, image);
        return image;
    }

    // ---- transactions and meetups -------------------------------------------------------------

    JsonObject transaction(JsonObject t, String viewer, boolean withItem) {
        final JsonObject o = jo("id", num(t, "id"), "created_at", num(t, "created_at"),
                "updated_at", num(t, "updated_at"), "status", num(t, "status"), "price", str(t, "price"),
                "notes", str(t, "notes"), "in_cart", !t.has("in_cart") || t.get("in_cart").getAsBoolean(),
                "buyer", str(t, "buyer_id") == null ? null : user(str(t, "buyer_id"), viewer));
        put(o, "meetup", meetupBetween(str(t, "seller_id"), str(t, "buyer_id"), viewer));
        if (withItem) {
            final JsonObject item = item(str(t, "item_id"), viewer);
            if (item != null) {
                item.remove("transaction");
                o.add("item", item);
            }
        }
        return o;
    }

    JsonObject meetup(JsonObject m, String viewer) {
        return jo("id", num(m, "id"), "scheduled_at", num(m, "scheduled_at"), "location", str(m, "location"),
                "status", num(m, "status"), "user", user(str(m, "user_id"), viewer),
                "other_user", user(str(m, "other_user_id"), viewer));
    }

    /** The latest meetup the two users have booked with each other, either way round. */
    JsonObject meetupBetween(String a, String b, String viewer) {
        JsonObject found = null;
        for (JsonObject m : meetups.values()) {
            final String u = str(m, "user_id"), other = str(m, "other_user_id");
            if (a != null && b != null && (a.equals(u) && b.equals(other) || b.equals(u) && a.equals(other))) {
                found = m;
            }
        }
        return found == null ? null : meetup(found, viewer);
    }

    /** Puts the item's status in line with its transaction. */
    void syncItemStatus(String itemId) {
        final JsonObject item = items.get(itemId);
        if (item != null) {
            final JsonObject t = transactionOf(itemId);
            item.addProperty("status", t == null ? STATUS_AVAILABLE : (int) num(t, "status"));
            item.addProperty("updated_at", now());
        }
    }

    int settingInt(String name, int fallback) {
        return settings.has(name) ? settings.get(name).getAsInt() : fallback;
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        final JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        final JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        final JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> list(JsonObject o, String key) {
        final List<JsonObject> result = new ArrayList<>();
        final JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> {
                if (x.isJsonObject()) {
                    result.add(x.getAsJsonObject());
                }
            });
        }
        return result;
    }

    static boolean contains(JsonElement array, String value) {
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonPrimitive() && value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A JSON object from name, value pairs; null values are left out. */
    static JsonObject jo(Object... pairs) {
        final JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        if (value != null) {
            o.add(key, json(value));
        }
    }

    private static void defaults(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (!o.has((String) pairs[i])) {
                put(o, (String) pairs[i], pairs[i + 1]);
            }
        }
    }

    static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && Math.abs((Double) value) < 1e15) {
            return new JsonPrimitive(((Double) value).longValue());
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            final JsonArray array = new JsonArray();
            ((Collection<?>) value).forEach(x -> array.add(json(x)));
            return array;
        }
        return new JsonPrimitive(value.toString());
    }
}

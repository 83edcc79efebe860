package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.StubData.jo;
import static server.StubData.list;
import static server.StubData.now;
import static server.StubData.num;
import static server.StubData.pair;
import static server.StubData.str;

/**
 * The stand-in server's people routes over StubData: praise, a user's posted, watched and
 * discussion lists, followed categories and members, friends, and the community admin's member
 * list, membership decisions and community settings.
 *
 * <ul>
 * <li>users/{id}/praises: GET newest first, paged (20); POST praise[body] by another member (not
 * blocked), which counts in the user's praises_count and notifies the user; DELETE
 * users/{id}/praises/{praise} by the praised user or the author.</li>
 * <li>GET users/{id}/items/categorized (community_id, status as the item filters name it,
 * category_ids[], page): the user's items and the categories they are in.</li>
 * <li>GET users/{id}/discussions and communities/{c}/users/{id}/discussions: the user's
 * discussions.</li>
 * <li>GET users/{id}/followed_items (category_ids[], page): the items the signed-in user watches
 * in every community.</li>
 * <li>GET users/posting_details: a summary of the signed-in user's listings.</li>
 * <li>GET users/{id}/followed_categories, followed_users (page, per_page), friends (members who
 * follow each other) and friends_content (the invitation to share): the signed-in user's own.</li>
 * <li>GET communities/{id}/memberships (q, status, page), PUT communities/{id}/memberships/{user}
 * (membership[status], [status_reason], [role]) and PUT communities/{id} (JSON {community:
 * {join_tagline, about, rules, welcome_message, welcome_message_enabled}}): admins only.</li>
 * </ul>
 */
final class PeopleRoutes {

    private static final boolean AUTH = true, OPEN = false;
    private static final int PAGE = 30, PRAISE_PAGE = 20;
    private static final List<String> STATUSES = List.of("active", "pending", "denied", "revoked");

    private final StubData d;
    private final MessagingRoutes messaging;
    /** Praise id to {id, user_id (the praised), author_id, body, created_at}. */
    private final Map<String, JsonObject> praises = new LinkedHashMap<>();

    PeopleRoutes(StubData d, MessagingRoutes messaging) {
        this.d = d;
        this.messaging = messaging;
    }

    void table(HomeRoutes.Registrar routes) {
        routes.on("GET", "users/posting_details", AUTH, this::postingDetails);
        routes.on("GET", "users/{}/praises", OPEN, this::praiseList);
        routes.on("POST", "users/{}/praises", AUTH, this::addPraise);
        routes.on("DELETE", "users/{}/praises/{}", AUTH, this::deletePraise);
        routes.on("GET", "users/{}/items/categorized", OPEN, this::categorized);
        routes.on("GET", "users/{}/discussions", OPEN, r -> page(r, itemsOf(r.arg(0), null, true), PAGE, "items"));
        routes.on("GET", "communities/{}/users/{}/discussions", OPEN,
                r -> page(r, itemsOf(r.arg(1), community(r.arg(0)), true), PAGE, "items"));
        routes.on("GET", "users/{}/followed_items", AUTH, own(r -> page(r, inCategories(r, d.items.values().stream()
                .filter(i -> StubData.kind(i) != StubData.KIND_DISCUSSION && d.watches.contains(pair(r.me, str(i, "id"))))
                .sorted(newest())), PAGE, "items")));
        routes.on("GET", "users/{}/followed_categories", AUTH, this::followedCategories);
        routes.on("GET", "users/{}/followed_users", AUTH, own(r -> page(r, d.users.keySet().stream()
                .filter(u -> d.follows.contains(pair(r.me, u)) && !d.blockedEitherWay(r.me, u)),
                Math.max(1, r.qi("per_page", PAGE)), "users")));
        routes.on("GET", "users/{}/friends", AUTH, own(r -> jo("friends", d.users.keySet().stream()
                .filter(u -> d.follows.contains(pair(r.me, u)) && d.follows.contains(pair(u, r.me)) && !d.blockedEitherWay(r.me, u))
                .map(u -> d.user(u, r.me)).collect(Collectors.toList()))));
        routes.on("GET", "users/{}/friends_content", AUTH, this::friendsContent);
        routes.on("GET", "communities/{}/memberships", AUTH, this::memberships);
        routes.on("PUT", "communities/{}/memberships/{}", AUTH, this::updateMembership);
        routes.on("PUT", "communities/{}", AUTH, this::updateCommunity);
    }

    // ---- praise --------------------------------------------------------------------------------

    private JsonObject praiseJson(JsonObject p, String viewer) {
        return jo("id", str(p, "id"), "body", str(p, "body"), "author", d.user(str(p, "author_id"), viewer),
                "created_at", (long) num(p, "created_at"));
    }

    private Object praiseList(StubServer.Req r) {
        need(d.users.get(r.arg(0)));
        final List<JsonObject> all = praises.values().stream().filter(p -> r.arg(0).equals(str(p, "user_id"))
                && !d.blockedEitherWay(str(p, "author_id"), r.me)).collect(Collectors.toList());
        java.util.Collections.reverse(all);
        final int page = Math.max(1, r.qi("page", 1));
        return jo("praises", all.stream().skip((long) (page - 1) * PRAISE_PAGE).limit(PRAISE_PAGE)
                .map(p -> praiseJson(p, r.me)).collect(Collectors.toList()),
                "next_url", all.size() > (long) page * PRAISE_PAGE ? r.pageUrl(page + 1) : null);
    }

    private Object addPraise(StubServer.Req r) {
        final JsonObject user = need(d.users.get(r.arg(0)));
        final String body = r.f("praise[body]");
        if (r.me.equals(r.arg(0))) {
            throw StubServer.invalid("You can't praise yourself");
        } else if (d.blockedEitherWay(r.me, r.arg(0))) {
            throw new StubServer.Fail(403, "This member can't receive your praise");
        } else if (body == null || body.trim().isEmpty()) {
            throw StubServer.invalid("Praise can't be blank");
        }
        final String id = d.newId();
        final JsonObject praise = jo("id", id, "user_id", r.arg(0), "author_id", r.me, "body", body.trim(), "created_at", now());
        praises.put(id, praise);
        user.addProperty("praises_count", (int) num(user, "praises_count") + 1);
        messaging.addNotification(r.arg(0), StubData.fullName(d.users.get(r.me)) + " praised you", body.trim(),
                jo("cause", "praise", "type", "Praise"), jo("view", "praises", "user_id", r.arg(0)), null);
        return jo("praise", praiseJson(praise, r.me));
    }

    private Object deletePraise(StubServer.Req r) {
        final JsonObject praise = need(praises.get(r.arg(1)));
        if (!r.arg(0).equals(str(praise, "user_id"))) {
            throw new StubServer.Fail(404, "Not found");
        } else if (!r.me.equals(str(praise, "user_id")) && !r.me.equals(str(praise, "author_id"))) {
            throw new StubServer.Fail(403, "Only the praised member or the author can delete this praise");
        }
        praises.remove(r.arg(1));
        final JsonObject user = d.users.get(r.arg(0));
        user.addProperty("praises_count", Math.max(0, (int) num(user, "praises_count") - 1));
        return null;
    }

    // ---- a user's lists ------------------------------------------------------------------------

    /** The user's items (or discussions), in the community when one is given, newest first. */
    private Stream<JsonObject> itemsOf(String userId, String communityId, boolean discussions) {
        need(d.users.get(userId));
        return d.items.values().stream().filter(i -> userId.equals(StubData.ownerOf(i))
                && (StubData.kind(i) == StubData.KIND_DISCUSSION) == discussions
                && (communityId == null || communityId.equals(str(i, "community_id"))
                        || list(i, "posted_in_communities").stream().anyMatch(c -> communityId.equals(str(c, "id")))))
                .sorted(newest());
    }

    private Object categorized(StubServer.Req r) {
        final String communityId = r.q("community_id") == null ? null : community(r.q("community_id"));
        final List<JsonObject> found = itemsOf(r.arg(0), communityId, false)
                .filter(i -> StubServer.matchesFilter(i, r.q("status"))).collect(Collectors.toList());
        final JsonObject answer = page(r, inCategories(r, found.stream()), PAGE, "items");
        answer.add("categories", StubData.json(found.stream().map(StubData::categoryOf).distinct()
                .map(id -> d.categories.get(String.valueOf(id))).filter(Objects::nonNull).map(c -> {
                    final JsonObject o = c.deepCopy();
                    o.remove("children");
                    return o;
                }).sorted(Comparator.comparing(c -> String.valueOf(str(c, "name")))).collect(Collectors.toList())));
        return answer;
    }

    private Object postingDetails(StubServer.Req r) {
        final List<JsonObject> mine = itemsOf(r.me, null, false).collect(Collectors.toList());
        final long forSale = mine.stream().filter(i -> StubServer.matchesFilter(i, "available")).count();
        final long reserved = mine.stream().filter(i -> num(i, "status") == StubData.STATUS_RESERVED).count();
        final long sold = mine.stream().filter(i -> num(i, "status") == StubData.STATUS_SOLD).count();
        final long places = mine.stream().map(i -> str(i, "community_id")).distinct().count();
        return jo("title", jo("text", forSale == 1 ? "1 item for sale" : forSale + " items for sale"),
                "description", mine.isEmpty() ? "Post what you no longer need: your neighbours will see it."
                        : reserved + " reserved, " + sold + " sold",
                "info", mine.isEmpty() ? null : "Posted in " + places + (places == 1 ? " community" : " communities"),
                "show_action", !mine.isEmpty());
    }

    private Object followedCategories(StubServer.Req r) {
        final String prefix = self(r) + "|";
        return jo("categories", d.categoryFollows.stream().filter(p -> p.startsWith(prefix))
                .map(p -> p.substring(p.lastIndexOf('|') + 1)).distinct().map(d.categories::get).filter(Objects::nonNull)
                .map(c -> {
                    final List<String> path = new ArrayList<>();
                    for (JsonObject at = c; at != null; at = d.categories.get(str(at, "parent_id"))) {
                        path.add(0, str(at, "name"));
                    }
                    path.add(0, "All");
                    final String image = str(c, "image_url");
                    return jo("id", (int) num(c, "id"), "name", str(c, "name"), "full_name", str(c, "full_name"),
                            "kind", str(c, "kind"), "path", path, "images", image == null ? null
                                    : jo("versions", jo("large", jo("url", image, "width", 256, "height", 256))));
                }).sorted(Comparator.comparing(c -> String.valueOf(str(c, "full_name")))).collect(Collectors.toList()));
    }

    private Object friendsContent(StubServer.Req r) {
        final JsonObject user = d.users.get(self(r));
        final String url = d.base + "/invite/" + (str(user, "slug") != null ? str(user, "slug") : "member-" + r.me);
        final String title = "Join me on the neighbourhood marketplace";
        final String body = StubData.fullName(user) + " buys and sells with neighbours here. Join and see what's nearby.";
        final JsonObject share = jo("title", title, "description", body, "image", str(user, "avatar_url"), "url", url);
        final JsonObject options = new JsonObject();
        for (String way : new String[] {"facebook", "messenger", "twitter", "pinterest", "im", "sms", "email", "other"}) {
            options.add(way, share);
        }
        return jo("title", title, "body", body, "cta_copy", "Invite friends", "share_options", options);
    }

    // ---- community admin -----------------------------------------------------------------------

    private Object memberships(StubServer.Req r) {
        final String id = admin(r, r.arg(0));
        final String query = r.q("q") == null ? "" : r.q("q").trim().toLowerCase();
        return page(r, d.memberships.getOrDefault(id, Map.of()).entrySet().stream()
                .filter(e -> (r.q("status") == null || r.q("status").equals(str(e.getValue(), "status")))
                        && StubData.fullName(d.users.get(e.getKey())).toLowerCase().contains(query))
                .map(Map.Entry::getKey), PAGE, "memberships");
    }

    private Object updateMembership(StubServer.Req r) {
        final String id = admin(r, r.arg(0)), userId = r.arg(1), status = r.f("membership[status]"), role = r.f("membership[role]");
        final JsonObject membership = need(d.membership(id, userId)), community = d.communities.get(id);
        if (status != null && !STATUSES.contains(status)) {
            throw StubServer.invalid("Unknown status");
        } else if (role != null && !List.of("admin", "moderator", "member").contains(role)) {
            throw StubServer.invalid("Unknown role");
        }
        if (status != null) {
            membership.addProperty("status", status);
            membership.remove("status_reason");
            StubData.put(membership, "status_reason", r.f("membership[status_reason]"));
            final JsonObject user = d.users.get(userId);
            if ("active".equals(status) && str(user, "home_community_id") == null) {
                user.addProperty("home_community_id", id);
            }
        }
        if (role != null) {
            for (String key : new String[] {"admins", "moderators"}) {
                final com.google.gson.JsonArray ids = community.has(key) ? community.getAsJsonArray(key) : new com.google.gson.JsonArray();
                ids.remove(StubData.json(userId));
                if (key.equals(role + "s")) {
                    ids.add(userId);
                }
                community.add(key, ids);
            }
        }
        return jo("membership", d.membershipJson(id, userId, true));
    }

    private Object updateCommunity(StubServer.Req r) {
        final String id = admin(r, r.arg(0));
        final JsonObject in = StubData.obj(r.json(), "community"), community = d.communities.get(id);
        for (String field : List.of("join_tagline", "about", "rules", "welcome_message", "welcome_message_enabled")) {
            if (in.has(field) && !in.get(field).isJsonNull()) {
                community.add(field, in.get(field));
            }
        }
        return jo("community", d.community(id, r.me));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** One page (page from 1) of items, user ids or membership user ids as the key names, next_url while more follow. */
    private JsonObject page(StubServer.Req r, Stream<?> source, int limit, String key) {
        final List<?> all = source.collect(Collectors.toList());
        final int page = Math.max(1, r.qi("page", 1));
        final List<JsonElement> shown = all.stream().skip((long) (page - 1) * limit).limit(limit).map(x -> (JsonElement)
                (key.equals("items") ? d.item(str((JsonObject) x, "id"), r.me) : key.equals("users")
                        ? d.user((String) x, r.me) : d.membershipJson(r.arg(0), (String) x, true))).collect(Collectors.toList());
        return jo(key, shown, "next_url", all.size() > (long) page * limit ? r.pageUrl(page + 1) : null);
    }

    private Stream<JsonObject> inCategories(StubServer.Req r, Stream<JsonObject> source) {
        final Set<Integer> wanted = r.qs("category_ids[]").stream()
                .flatMap(id -> d.categoryTree(Integer.parseInt(id)).stream()).collect(Collectors.toSet());
        return wanted.isEmpty() ? source : source.filter(i -> wanted.contains(StubData.categoryOf(i)));
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.<JsonObject>comparingDouble(i -> num(i, "published_at"))
                .thenComparingDouble(i -> num(i, "id")).reversed();
    }

    private String community(String id) {
        need(d.communities.get(id));
        return id;
    }

    private String admin(StubServer.Req r, String communityId) {
        if (!d.isAdmin(community(communityId), r.me)) {
            throw new StubServer.Fail(403, "Only the community's admins can do that");
        }
        return communityId;
    }

    /** The handler, for the signed-in user's own path only. */
    private static StubServer.Handler own(StubServer.Handler handler) {
        return r -> self(r) != null ? handler.handle(r) : null;
    }

    /** The path's user id when it is the signed-in user's own. */
    private static String self(StubServer.Req r) {
        if (!r.arg(0).equals(r.me)) {
            throw new StubServer.Fail(403, "Only your own account");
        }
        return r.me;
    }

    private static <T> T need(T found) {
        if (found == null) {
            throw new StubServer.Fail(404, "Not found");
        }
        return found;
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.StubData.jo;
import static server.StubData.list;
import static server.StubData.now;
import static server.StubData.num;
import static server.StubData.obj;
import static server.StubData.str;

/**
 * The stand-in server's community home: the feed, the popular items, the home banners and the
 * discussions (start, edit), the routes of RestService the main-screen area calls, over StubData.
 *
 * <ul>
 * <li>GET communities/{id}/feed: the community's items (not its discussions) newest first, paged
 * by page (from 1) and limit, next_url while more follow; with admin_tips=1 on the first page, the
 * community's "admin_tips" from the seed ({title, description} each) and their "admin_tips_url".</li>
 * <li>GET communities/{id}/items/popular: the most watched and liked items, newest first among
 * equals, limit of them.</li>
 * <li>GET /api/v3/banners: the "banners" of the seed's "settings" ({id, title, body, image_url,
 * url}).</li>
 * <li>GET communities/{id}/discussions: the community's discussions newest first, paged.</li>
 * <li>POST communities/{id}/items (form item[kind], item[title], item[description]): a member
 * starts a discussion; the text is required.</li>
 * <li>PUT items/{id} (JSON {title, description}, or {item: {...}} for an item, as UpdateItemRequest
 * sends it: also category_id, status, images, posted_in_communities): the owner edits.</li>
 * </ul>
 *
 * <p>Wiring into StubServer (two lines): in table(), {@code new HomeRoutes(d).table(this::on);}.
 */
final class HomeRoutes {

    /** StubServer's route registration, handed in as this::on. */
    interface Registrar {
        void on(String method, String path, boolean auth, StubServer.Handler handler);
    }

    private static final boolean AUTH = true, OPEN = false;
    private static final int PAGE = 30;

    private final StubData d;

    HomeRoutes(StubData d) {
        this.d = d;
    }

    void table(Registrar routes) {
        routes.on("GET", "communities/{}/feed", OPEN, this::feed);
        routes.on("GET", "communities/{}/items/popular", OPEN, this::popular);
        routes.on("GET", "/api/v3/banners", OPEN, r -> jo("banners", list(d.settings, "banners")));
        routes.on("GET", "communities/{}/discussions", OPEN, this::discussions);
        routes.on("POST", "communities/{}/items", AUTH, this::startDiscussion);
        routes.on("PUT", "items/{}", AUTH, this::edit);
    }

    private JsonObject community(String id) {
        final JsonObject community = d.communities.get(id);
        if (community == null) {
            throw new StubServer.Fail(404, "No such community");
        }
        return community;
    }

    private List<JsonObject> itemsOf(String communityId, boolean discussions) {
        return d.items.values().stream()
                .filter(i -> communityId.equals(str(i, "community_id"))
                        && (StubData.kind(i) == StubData.KIND_DISCUSSION) == discussions)
                .sorted(newest())
                .collect(Collectors.toList());
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.<JsonObject>comparingDouble(i -> num(i, "published_at"))
                .thenComparingDouble(i -> num(i, "id")).reversed();
    }

    private JsonObject page(StubServer.Req r, List<JsonObject> all) {
        final int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", PAGE));
        final List<JsonElement> shown = all.stream().skip((long) (page - 1) * limit).limit(limit)
                .map(i -> d.item(str(i, "id"), r.me)).collect(Collectors.toList());
        return jo("items", shown, "next_url", all.size() > (long) page * limit ? r.pageUrl(page + 1) : null);
    }

    private Object feed(StubServer.Req r) {
        final JsonObject community = community(r.arg(0));
        final JsonObject answer = page(r, itemsOf(r.arg(0), false));
        if (r.qi("admin_tips", 0) == 1 && r.qi("page", 1) <= 1 && community.has("admin_tips")) {
            final JsonArray tips = new JsonArray();
            int n = 0;
            for (JsonObject tip : list(community, "admin_tips")) {
                tips.add(jo("id", "tip-" + r.arg(0) + "-" + (++n), "kind", 0,
                        "title", str(tip, "title"), "description", str(tip, "description")));
            }
            answer.add("admin_tips", jo("more_url", str(community, "admin_tips_url"), "items", tips));
        }
        return answer;
    }

    private Object popular(StubServer.Req r) {
        community(r.arg(0));
        final Comparator<JsonObject> byInterest = Comparator.comparingLong(this::interest).reversed();
        final List<JsonElement> popular = itemsOf(r.arg(0), false).stream()
                .sorted(byInterest.thenComparing(newest()))
                .limit(Math.max(1, r.qi("limit", 8)))
                .map(i -> d.item(str(i, "id"), r.me)).collect(Collectors.toList());
        return jo("items", popular);
    }

    /** How many watch or like the item. */
    private long interest(JsonObject item) {
        final String suffix = "|" + str(item, "id");
        return d.watches.stream().filter(p -> p.endsWith(suffix)).count()
                + d.likes.stream().filter(p -> p.endsWith(suffix)).count();
    }

    private Object discussions(StubServer.Req r) {
        community(r.arg(0));
        return page(r, itemsOf(r.arg(0), true));
    }

    private Object startDiscussion(StubServer.Req r) {
        final String communityId = r.arg(0);
        community(communityId);
        if (!d.isActiveMember(communityId, r.me)) {
            throw new StubServer.Fail(403, "Only members can start discussions in this community");
        }
        final String description = r.f("item[description]");
        if (description == null || description.trim().isEmpty()) {
            throw StubServer.invalid("Description can't be blank");
        }
        final String title = r.f("item[title]");
        final String id = d.newId();
        final long now = now();
        d.items.put(id, jo("id", id, "community_id", communityId,
                "title", title == null ? null : title.trim(), "description", description.trim(),
                "kind", StubData.KIND_DISCUSSION, "for_sale", false, "status", StubData.STATUS_AVAILABLE,
                "user", jo("id", r.me), "images", new JsonArray(),
                "created_at", now, "updated_at", now, "published_at", now));
        return jo("items", List.of(d.item(id, r.me)));
    }

    private Object edit(StubServer.Req r) {
        final JsonObject item = d.items.get(r.arg(0));
        if (item == null) {
            throw new StubServer.Fail(404, "No such item");
        }
        if (r.me == null || !r.me.equals(StubData.ownerOf(item))) {
            throw new StubServer.Fail(403, "Only the owner can edit this item");
        }
        final JsonObject body = r.json();
        final JsonObject in = body.has("item") ? obj(body, "item") : body;
        if (in.has("description") && (str(in, "description") == null || str(in, "description").trim().isEmpty())
                && StubData.kind(item) == StubData.KIND_DISCUSSION) {
            throw StubServer.invalid("Description can't be blank");
        } else if (in.has("title") && StubData.kind(item) != StubData.KIND_DISCUSSION
                && (str(in, "title") == null || str(in, "title").trim().isEmpty())) {
            throw StubServer.invalid("Title can't be blank");
        }
        for (String field : List.of("title", "description", "price", "for_sale")) {
            if (in.has(field)) {
                item.add(field, in.get(field));
            }
        }
        if (num(in, "category_id") > 0) {
            item.add("category", jo("id", in.get("category_id")));
        }
        if (in.has("status") && d.transactionOf(str(item, "id")) == null) {
            item.addProperty("status", (int) num(in, "status"));
        }
        d.applyItemLists(item, in);
        item.addProperty("updated_at", now());
        return jo("item", d.item(str(item, "id"), r.me));
    }
}

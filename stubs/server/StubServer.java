/*
 * Handles every request on one loopback HttpServer. exchange() sends /BUCKET/ paths to s3(), sends
 * PAGES paths to page(), and passes everything else to dispatch(). dispatch() matches the Route
 * table built by table() and runs the handler while holding the lock on the shared StubData. A
 * thrown Fail becomes its status and JSON body. The S3 part answers only path-style keys on this
 * host. It checks neither the credentials it hands out nor any request signature, which Amazon S3
 * requires unless the bucket allows anonymous access.
 */
package server;

// Stand-in for the app's own server, which can't be had here. It serves, on 127.0.0.1, the routes
// of com.gallarex.api.RestService that some GallaRexApi method calls (under /api/v1/, and the
// root-relative /api/v3/ MaxSold routes), plus users/authenticate for signing in and the plain web
// pages the app opens on it (PAGES: terms, acknowledgements, top member rules); it keeps all its
// data in memory, starting from a seed JSON file (stubs/server/seed.json is a sample), and answers
// from what the app has sent. It also stands in for the S3 bucket images are uploaded to: the
// credentials it hands out name BUCKET, and objects PUT to /BUCKET/key here are served back by GET.
//
// In the same JVM: new StubServer().start(0, seedPath) ... url() ... stop().
// On its own: mvn -q exec:java -Dexec.mainClass=server.StubServer -Dexec.args="8080 stubs/server/seed.json"

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static server.StubData.jo;
import static server.StubData.json;
import static server.StubData.list;
import static server.StubData.now;
import static server.StubData.num;
import static server.StubData.obj;
import static server.StubData.pair;
import static server.StubData.put;
import static server.StubData.str;

public final class StubServer {

    /** The bucket named in the S3 credentials handed out; objects live under /BUCKET/key. */
    public static final String BUCKET = "stub-uploads";
    static final String API = "/api/v1/";
    /** The code of a 422 error that breaks a plain rule (a missing field). */
    static final int INVALID = 1000, DUPLICATE_EMAIL = 1003;
    /** The 422 codes of phone verification, as UnprocessableEntityResponse names them. */
    static final int BAD_COUNTRY_CODE = 6000, BAD_PHONE = 6001, NO_PENDING_CODE = 6003, WRONG_CODE = 6004,
            DUPLICATE_PHONE = 6005, NOT_CELL = 6006;
    /** The plain web pages the app opens on the server, by path, with their titles. */
    private static final Map<String, String> PAGES = Map.of("/terms", "Terms of Service",
            "/acknowledgements", "Acknowledgements", "/top_members/program_rules", "Top member program rules");
    private static final boolean AUTH = true, OPEN = false;
    private static final int PAGE = 30;
    /** How far from a city a place may lie and still take its name. */
    private static final double CITY_REACH_KM = 50;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private StubData d;

    private MessagingRoutes messaging;
    /** While set, the body of the 426 every API call answers (killswitch()). */
    private volatile JsonObject killswitch;

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StubServer server = new StubServer().start(port,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("Stand-in server at " + server.url() + " (API " + server.url() + API + ")");
    }

    public StubServer start(int port, Path seedFile) throws IOException {
        return start(port, Files.readString(seedFile));
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) with the seed JSON text. */
    public synchronized StubServer start(int port, String seedJson) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        d = new StubData(JsonParser.parseString(seedJson).getAsJsonObject(), url());
        routes.clear();
        table();
        executor = Executors.newCachedThreadPool(r -> {
            final Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            messaging.close();
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * The code that public/phone_verification sent to the number and users/verify_and_create
     * awaits (null when none is pending): what a person would read off their phone.
     */
    public String verificationCode(String countryCode, String phoneNumber) {
        synchronized (d) {
            return d.phoneCodes.get(digits(countryCode) + "|" + digits(phoneNumber));
        }
    }

    /**
     * Switches this version of the app off, as the real server does for one it no longer serves:
     * from then on every API call answers 426 Upgrade Required with the message and update_url
     * (either may be null). Both null turn it back on.
     */
    public void killswitch(String message, String updateUrl) {
        killswitch = message == null && updateUrl == null ? null : jo("message", message, "update_url", updateUrl);
    }

    /** The push tokens handed in, as "userId|token", and the tracking identities posted, as JSON. */
    public List<String> deviceRecords() {
        synchronized (d) {
            final List<String> records = new ArrayList<>(messaging.pushTokens);
            d.trackingIdentities.forEach(identity -> records.add(identity.toString()));
            return records;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's setting takes, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- the routes ----------------------------------------------------------------------------

    private void table() throws IOException {
        messaging = new MessagingRoutes(d, getPort());
        messaging.table(this::on);
        new HomeRoutes(d).table(this::on);
        new PeopleRoutes(d, messaging).table(this::on);
        // Users, sign-in and the signed-in user's settings
        on("POST", "users/authenticate", OPEN, this::authenticate);
        on("POST", "users/verify_and_create", OPEN, this::signUp);
        on("POST", "users/reset_password", OPEN, this::resetPassword);
        on("POST", "public/validate_email", OPEN, r -> failIf(emailError(r.f("email") == null ? "" : r.f("email").trim())));
        on("POST", "public/phone_verification", OPEN, r -> done(d.phoneCodes.computeIfAbsent(
                phoneKey(r.f("country_code"), r.f("phone_number")), k -> String.format("%04d", new java.util.Random().nextInt(10000)))));
        on("PUT", "users/{}/profile_picture", AUTH, this::setProfilePicture);
        on("GET", "prioritized_categories", AUTH, r -> jo("prioritizable_categories", d.topCategories.stream()
                .map(this::prioritizable).collect(Collectors.toList()), "metadata", jo("prioritized_category_ids",
                d.prioritizedCategories.getOrDefault(r.me, List.of()))));
        on("PUT", "prioritized_categories", AUTH, this::setPrioritizedCategories);
        on("GET", "users/current", AUTH, r -> jo("user", d.self(r.me)));
        on("PUT", "users/current", AUTH, this::updateCurrentUser);
        on("PUT", "users/location", AUTH, this::saveLocation);
        on("GET", "users/subscription_status", AUTH, this::subscriptionStatus);
        on("GET", "users/{}", OPEN, this::getUser);
        on("POST", "users/{}/follow", AUTH, r -> relate(r, d.follows, true));
        on("DELETE", "users/{}/follow", AUTH, r -> relate(r, d.follows, false));
        on("POST", "users/{}/block", AUTH, r -> relate(r, d.blocks, true));
        on("DELETE", "users/{}/block", AUTH, r -> relate(r, d.blocks, false));
        on("GET", "users/{}/top_member_data", OPEN, this::topMemberData);
        on("GET", "users/{}/user_subscriptions", AUTH, r -> json(subscriptionsOf(self(r))));
        on("POST", "users/{}/user_subscriptions", AUTH, this::addSubscription);
        on("POST", "tracking_service_identifiers/create_list", OPEN, r -> done(d.trackingIdentities.add(r.json())));
        on("GET", "vacation", AUTH, this::getVacation);
        on("PUT", "vacation", AUTH, this::saveVacation);
        on("DELETE", "vacation", AUTH, r -> done(user(r).remove("inactivity")));
        on("GET", "preferences", AUTH, r -> jo("notification_channels", channels(r.me)));
        on("PUT", "preferences", AUTH, this::savePreferences);
        on("POST", "preferences/hidden_communities", AUTH, r -> hideCommunity(r, r.q("id"), true));
        on("DELETE", "preferences/hidden_communities/{}", AUTH, r -> hideCommunity(r, r.arg(0), false));
        on("GET", "preferences/communities/{}/categories", AUTH, r -> blockedCategories(r, null, false));
        on("POST", "preferences/communities/{}/blocked_categories/{}", AUTH, r -> blockedCategories(r, r.arg(1), true));
        on("DELETE", "preferences/communities/{}/blocked_categories/{}", AUTH, r -> blockedCategories(r, r.arg(1), false));
        on("POST", "user_deactivation_requests", AUTH, r -> {
            user(r).addProperty("deactivation_requested_at", now());
            // The app reads this answer as a body (Single<ResponseBody>), so it isn't left empty.
            return jo("user_deactivation_request", jo("user_id", r.me, "requested_at", user(r).get("deactivation_requested_at")));
        });
        on("GET", "public_stores/current", AUTH, r -> jo("public_store", store(r.me, r.me)));
        on("PUT", "public_stores/current", AUTH, this::saveStore);
        on("GET", "public_stores/{}", OPEN, this::getStore);
        // Communities and memberships
        on("GET", "communities", OPEN, this::nearbyCommunities);
        on("GET", "communities/{}", OPEN, r -> jo("community", need(d.community(r.arg(0), r.me))));
        on("POST", "communities/{}/membership", AUTH, this::join);
        on("DELETE", "communities/{}/membership", AUTH, this::leave);
        on("POST", "subscriptions", OPEN, this::subscribe);
        on("GET", "communities/{}/preset_status_reasons", AUTH, this::presetReasons);
        on("POST", "communities/{}/users/{}/notes", AUTH, this::saveNote);
        // Places
        on("GET", "locations/regions", OPEN, r -> d.regions);
        on("GET", "locations/regions/{}", OPEN, r -> need(findRegion(d.regions, r.arg(0))));
        on("POST", "locations/resolve", OPEN, r -> jo("resolution", resolve(r)));
        // Categories
        on("GET", "communities/{}/categories", OPEN, r -> jo("categories", need(d.communities.get(r.arg(0))) == null ? null : d.topCategories));
        on("GET", "communities/{}/categories/{}", OPEN, r -> jo("category", need(d.findCategory(r.arg(1)))));
        on("GET", "communities/{}/categories/{}/followed", AUTH, this::followedCategory);
        on("POST", "communities/{}/categories/{}/follow", AUTH, r -> followCategory(r, true));
        on("DELETE", "communities/{}/categories/{}/follow", AUTH, r -> followCategory(r, false));
        // Items
        on("GET", "communities/{}/items", OPEN, r -> itemPage(r, communityItems(r, r.arg(0)), "items"));
        on("GET", "communities/{}/categories/{}/items", OPEN, this::categoryItems);
        on("GET", "communities/{}/users/{}/followed_items", AUTH, this::watchedItems);
        on("GET", "communities/{}/items/{}/related", OPEN, this::relatedItems);
        on("GET", "communities/{}/search", OPEN, this::search);
        on("GET", "communities/{}/users/autocomplete/{}", AUTH, this::autocompleteMembers);
        on("GET", "items/{}", OPEN, r -> jo("item", need(d.item(r.arg(0), r.me))));
        on("POST", "items", AUTH, this::createItem);
        on("DELETE", "items/{}", AUTH, this::deleteItem);
        on("POST", "items/{}/report", AUTH, r -> done(d.reports.add(pair(r.me, itemId(r)))));
        on("POST", "items/{}/follow", AUTH, r -> done(d.watches.add(pair(r.me, itemId(r)))));
        on("DELETE", "items/{}/follow", AUTH, r -> done(d.watches.remove(pair(r.me, itemId(r)))));
        on("POST", "bulk_items_unfollow", AUTH, this::bulkUnfollow);
        on("POST", "items/{}/like", AUTH, r -> like(r, true));
        on("DELETE", "items/{}/like", AUTH, r -> like(r, false));
        on("POST", "items/{}/interest", AUTH, this::interest);
        on("POST", "items/{}/bump", AUTH, this::bump);
        on("GET", "communities/{}/users/involved_with_item/{}", AUTH, this::involvedUsers);
        on("DELETE", "items/{}/interest", AUTH, r -> done(d.interests.remove(pair(r.me, itemId(r)))));
        on("GET", "item_settings", AUTH, this::itemSettings);
        // Comments
        on("GET", "communities/{}/items/{}/comments", OPEN, this::comments);
        on("POST", "communities/{}/items/{}/comments", AUTH, this::addComment);
        on("DELETE", "communities/{}/items/{}/comments/{}", AUTH, this::deleteComment);
        on("GET", "communities/{}/items/{}/comments/{}/likes", OPEN, this::commentLikes);
        // Images
        on("GET", "images/s3_credentials", AUTH, this::s3Credentials);
        on("POST", "images", AUTH, r -> addImage(r, null));
        on("POST", "communities/{}/images", AUTH, r -> addImage(r, d.communities.get(r.arg(0))));
        // Transactions, receipts and meetups
        on("POST", "communities/{}/transactions", AUTH, this::createTransaction);
        on("PATCH", "communities/{}/transactions/{}", AUTH, this::updateTransaction);
        on("DELETE", "communities/{}/transactions/{}", AUTH, this::cancelTransaction);
        on("PATCH", "communities/{}/transactions", AUTH, this::updateTransactions);
        on("GET", "transaction_groups", AUTH, this::transactionGroups);
        on("GET", "transaction_groups/with/{}", AUTH, r -> need(group(r.me, r.arg(0), r.q("mode"))));
        on("DELETE", "transaction_groups/with/{}", AUTH, this::cancelGroup);
        on("POST", "transaction_groups/with/{}/pay", AUTH, this::payGroup);
        on("POST", "transaction_groups/with/{}/mark_as_sold", AUTH, this::markGroupSold);
        on("GET", "transaction_summaries", AUTH, this::receipts);
        on("GET", "transaction_summaries/{}", AUTH, r -> receiptResponse(receipt(r), r.me));
        on("PATCH", "transaction_summaries/{}", AUTH, this::updateReceipt);
        on("POST", "meetups", AUTH, this::createMeetup);
        on("PATCH", "meetups/{}", AUTH, this::updateMeetup);
        on("GET", "meetups/with/{}", AUTH, r -> jo("meetup", need(d.meetupBetween(r.me, r.arg(0), r.me))));
        // MaxSold, root-relative
        on("GET", "/api/v3/maxsold_sale", OPEN, this::maxsoldSales);
        on("GET", "/api/v3/maxsold_listing", OPEN, this::maxsoldListings);
    }

    // ---- users ---------------------------------------------------------------------------------

    private JsonObject userByEmail(String email) {
        return email == null ? null : d.users.values().stream()
                .filter(u -> email.trim().equalsIgnoreCase(str(u, "email"))).findFirst().orElse(null);
    }

    private Object authenticate(Req r) {
        final JsonObject user = userByEmail(r.f("email"));
        if (user == null || !Objects.equals(str(user, "password"), r.f("password"))) {
            throw new Fail(401, "Wrong email or password");
        }
        return jo("user", d.self(str(user, "id")), "isSignup", false);
    }

    private Object signUp(Req r) {
        final JsonObject body = r.json(), in = obj(body, "user");
        final String email = str(in, "email") == null ? "" : str(in, "email").trim();
        final List<JsonObject> errors = new ArrayList<>();
        if (emailError(email) != null) {
            errors.add(emailError(email));
        }
        if (str(in, "password") == null || str(in, "password").length() < 6) {
            errors.add(error(INVALID, "Password is too short (minimum is 6 characters)"));
        }
        if (blank(str(in, "first_name"))) {
            errors.add(error(INVALID, "First name can't be blank"));
        }
        if (!errors.isEmpty()) {
            throw new Fail(422, jo("error", errors.get(0), "errors", errors));
        }
        // The phone must carry the code public/phone_verification sent it (verificationCode()).
        final String phone = phoneKey(str(body, "country_code"), str(body, "phone_number"));
        if (d.phoneCodes.get(phone) == null) {
            throw unprocessable(error(NO_PENDING_CODE, "No verification code was sent to this number"));
        } else if (!d.phoneCodes.get(phone).equals(digits(str(body, "phone_verification_code")))) {
            throw unprocessable(error(WRONG_CODE, "The verification code is incorrect"));
        }
        d.phoneCodes.remove(phone);
        final String id = d.newId();
        d.users.put(id, jo("id", id, "email", email, "password", str(in, "password"),
                "first_name", str(in, "first_name").trim(), "last_name", str(in, "last_name"),
                "slug", "member-" + id, "created_at", now(), "can_change_name", true, "phone", phone,
                "verifications", List.of(jo("type", "phone", "verified", true))));
        return jo("user", d.self(id));
    }

    /** Why the email can't open an account (not an address, or taken), or null. */
    private JsonObject emailError(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return error(INVALID, "Email is not valid");
        }
        return userByEmail(email) != null ? error(DUPLICATE_EMAIL, "Email has already been taken") : null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[\\s()+.-]", "");
    }

    /**
     * "country code|number" of a mobile number no member uses: a country code of 1 to 3 digits, a
     * number of 4 to 14 (15 in all), not a North American toll-free one; else the 422 that says why.
     */
    private String phoneKey(String countryCode, String number) {
        final String code = digits(countryCode), n = digits(number), key = code + "|" + n;
        if (!code.matches("[1-9][0-9]{0,2}")) {
            throw unprocessable(error(BAD_COUNTRY_CODE, "Country code is not valid"));
        } else if (!n.matches("[0-9]{4,14}") || code.length() + n.length() > 15) {
            throw unprocessable(error(BAD_PHONE, "Phone number is not valid"));
        } else if (code.equals("1") && n.matches("8(00|33|44|55|66|77|88)[0-9]{7}")) {
            throw unprocessable(error(NOT_CELL, "Toll-free numbers can't receive text messages"));
        } else if (d.users.values().stream().anyMatch(u -> key.equals(str(u, "phone")))) {
            throw unprocessable(error(DUPLICATE_PHONE, "Phone number has already been taken"));
        }
        return key;
    }

    private Object resetPassword(Req r) {
        final JsonObject user = userByEmail(r.f("email"));
        if (user == null) {
            throw invalid("No account uses that email");
        }
        d.passwordResets.add(jo("user_id", str(user, "id"), "email", str(user, "email"),
                "token", UUID.randomUUID().toString(), "at", now()));
        return null;
    }

    private Object setProfilePicture(Req r) {
        final JsonObject image = d.images.get(r.f("image[id]"));
        if (image == null) {
            throw invalid("No image was uploaded with that id");
        }
        d.users.get(self(r)).addProperty("avatar_url", str(obj(obj(image, "versions"), "large"), "url"));
        return null;
    }

    private JsonObject prioritizable(JsonObject c) {
        final String image = str(c, "image_url");
        return jo("id", num(c, "id"), "name", str(c, "name"), "prioritizable", !c.has("prioritizable") || c.get("prioritizable").getAsBoolean(),
                "images", image == null ? null : jo("versions", jo("large", jo("url", image, "width", 256, "height", 256))),
                "children", list(c, "children").stream().map(this::prioritizable).collect(Collectors.toList()));
    }

    private Object setPrioritizedCategories(Req r) {
        final List<Integer> ids = new ArrayList<>();
        for (String id : r.form.getOrDefault("prioritized_category_ids[]", List.of())) {
            final JsonObject category = d.categories.get(id);
            if (category == null || !prioritizable(category).get("prioritizable").getAsBoolean()) {
                throw invalid("Category " + id + " can't be prioritized");
            } else if (!ids.contains(category.get("id").getAsInt())) {
                ids.add(category.get("id").getAsInt());
            }
        }
        d.prioritizedCategories.put(r.me, ids);
        return null;
    }

    private Object updateCurrentUser(Req r) {
        final JsonObject user = user(r);
        for (String field : new String[] {"first_name", "last_name", "about"}) {
            final String value = r.f("user[" + field + "]");
            if (value != null) {
                if (field.equals("first_name") && blank(value)) {
                    throw invalid("First name can't be blank");
                }
                user.addProperty(field, value.trim());
            }
        }
        if (r.f("user[item_liquidity_opt_out]") != null) {
            user.addProperty("item_liquidity_opt_out", Boolean.parseBoolean(r.f("user[item_liquidity_opt_out]")));
        }
        return jo("user", d.self(r.me));
    }

    private Object getUser(Req r) {
        final String id = r.arg(0);
        final JsonObject user = need(d.user(id, r.me, Boolean.parseBoolean(r.q("with_all_memberships"))));
        return jo("user", user, "metadata", jo(
                "user_follows", d.follows.contains(pair(r.me, id)),
                "can_block_user", r.me != null && !r.me.equals(id),
                "blocked", d.blocks.contains(pair(r.me, id)),
                "blocking_current_user", d.blocks.contains(pair(id, r.me))));
    }

    private Object relate(Req r, Set<String> relation, boolean add) {
        final String other = r.arg(0);
        need(d.users.get(other));
        if (other.equals(r.me)) {
            throw invalid("That can't be done to yourself");
        }
        if (!add) {
            relation.remove(pair(r.me, other));
        } else if (relation.add(pair(r.me, other)) && relation == d.blocks) {
            d.follows.remove(pair(r.me, other));
            d.follows.remove(pair(other, r.me));
        }
        return null;
    }

    private Object topMemberData(Req r) {
        final JsonObject user = need(d.users.get(r.arg(0)));
        final int praises = (int) num(user, "praises_count");
        final long sold = d.soldBy(r.arg(0));
        final long latestPost = d.items.values().stream().filter(i -> r.arg(0).equals(StubData.ownerOf(i)))
                .mapToLong(i -> (long) num(i, "created_at")).max().orElse(now());
        final int praiseGoal = d.settingInt("top_member_praises", 10);
        final int salesGoal = d.settingInt("top_member_transactions", 5);
        final boolean top = d.isTopMember(r.arg(0));
        return jo("top_member", top, "good_standing", true, "hidden", false,
                "top_member_since", top ? (long) num(user, "created_at") : 0,
                "criteria", jo("total_praises", jo("goal", praiseGoal, "current", praises),
                        "current_praises", jo("goal", d.settingInt("top_member_recent_praises", 3), "current", praises),
                        "current_transactions", jo("goal", salesGoal, "current", sold),
                        "current_inactive_weeks", jo("goal", d.settingInt("top_member_inactive_weeks", 4),
                                "current", (now() - latestPost) / (7 * 86400))));
    }

    private Object saveLocation(Req r) {
        final JsonObject user = user(r);
        final String verified = r.f("location[verified_location_id]");
        String hood = r.f("location[hood]");
        JsonObject city;
        if (verified != null) {
            city = d.cities.stream().filter(c -> verified.equals(str(c, "id"))).findFirst().orElse(null);
            if (city == null) {
                for (JsonObject c : d.cities) {
                    for (JsonObject n : list(c, "neighbourhoods")) {
                        if (verified.equals(str(n, "id"))) {
                            city = c;
                            hood = hood != null ? hood : str(n, "text");
                        }
                    }
                }
            }
            if (city == null) {
                throw invalid("Unknown location");
            }
        } else if (r.f("location[city]") != null) {
            final JsonObject known = place(r.f("location[country]"), r.f("location[state]"), r.f("location[city]"), null);
            city = jo("name", r.f("location[city]").trim(), "state", r.f("location[state]"),
                    "country", r.f("location[country]"), "latitude", num(known, "latitude"), "longitude", num(known, "longitude"));
        } else if (r.f("location[latitude]") != null) {
            city = nearestCity(r.fd("location[latitude]"), r.fd("location[longitude]"));
            if (city == null) {
                // No known city near (resolve answered unresolvable): the bare fix is kept, unnamed.
                city = jo("latitude", r.f("location[latitude]"), "longitude", r.f("location[longitude]"));
            }
        } else {
            throw invalid("Location can't be blank");
        }
        final String postal = r.f("location[postal_code]");
        user.add("location_details", jo("id", (long) num(city, "id"), "latitude", str(city, "latitude"),
                "longitude", str(city, "longitude"), "city", str(city, "name"), "state", str(city, "state"),
                "country", str(city, "country"), "postal_code", postal, "accurate", verified != null));
        final boolean showHood = !blank(hood) && "1".equals(r.f("location[public_hood]"));
        user.addProperty("location", str(city, "name") == null ? "" : (showHood ? hood.trim() + ", " : "")
                + str(city, "name") + (str(city, "state") != null ? ", " + str(city, "state") : ""));
        user.add("profile_completion", jo("location", true));
        return jo("user", d.self(r.me));
    }

    private Object getVacation(Req r) {
        final JsonObject inactivity = obj(user(r), "inactivity");
        return jo("vacation", inactivity == null ? null : inactivity.get("vacation"), "max_days_length", d.settingInt("vacation_max_days", 30),
                "auto_response_text", str(d.settings, "vacation_auto_response"));
    }

    private Object saveVacation(Req r) {
        final int days = (int) r.fd("vacation[duration]");
        if (days < 1 || days > d.settingInt("vacation_max_days", 30)) {
            throw invalid("Vacation length must be between 1 and " + d.settingInt("vacation_max_days", 30) + " days");
        }
        user(r).add("inactivity", jo("status", "vacation", "vacation", jo("ends_at", now() + days * 86400L,
                "auto_responder", Boolean.parseBoolean(r.f("vacation[auto_responder]")))));
        return null;
    }

    private JsonObject channels(String userId) {
        return d.notificationChannels.computeIfAbsent(userId, k -> {
            final JsonObject channels = d.notificationDefaults.deepCopy();
            put(channels, "email", channels.has("email") ? null : new JsonObject());
            put(channels, "mobile", channels.has("mobile") ? null : new JsonObject());
            return channels;
        });
    }

    private Object savePreferences(Req r) {
        final JsonObject body = r.json();
        for (Map.Entry<String, JsonElement> method : obj(body, "notification_channels").entrySet()) {
            final JsonObject target = obj(channels(r.me), method.getKey());
            channels(r.me).add(method.getKey(), target);
            method.getValue().getAsJsonObject().entrySet().forEach(e -> target.addProperty(e.getKey(), e.getValue().getAsString()));
        }
        final String home = str(obj(body, "user"), "home_community_id");
        if (home != null) {
            if (!d.isActiveMember(home, r.me)) {
                throw invalid("Only a community you belong to can be your home");
            }
            user(r).addProperty("home_community_id", home);
        }
        return null;
    }

    private Object hideCommunity(Req r, String communityId, boolean hide) {
        need(d.communities.get(communityId));
        final JsonArray hidden = user(r).has("hidden_communities")
                ? user(r).getAsJsonArray("hidden_communities") : new JsonArray();
        hidden.remove(json(communityId));
        if (hide) {
            hidden.add(communityId);
        }
        user(r).add("hidden_communities", hidden);
        return null;
    }

    /** The community's categories and the ids the user hides there, kept on the user by community; categoryId is added or removed. */
    private Object blockedCategories(Req r, String categoryId, boolean block) {
        need(d.communities.get(r.arg(0)));
        final JsonObject all = user(r).has("blocked_categories") ? user(r).getAsJsonObject("blocked_categories") : new JsonObject();
        final JsonArray ids = all.has(r.arg(0)) ? all.getAsJsonArray(r.arg(0)) : new JsonArray();
        if (categoryId != null) {
            final JsonElement id = json(Integer.parseInt(categoryId));
            need(d.findCategory(categoryId));
            ids.remove(id);
            if (block) {
                ids.add(id);
            }
        }
        all.add(r.arg(0), ids);
        user(r).add("blocked_categories", all);
        return jo("blocked_categories", ids, "categories", d.topCategories);
    }

    private JsonObject store(String owner, String viewer) {
        final JsonObject settings = d.stores.computeIfAbsent(owner, k -> jo("enabled", false, "show_avatar", true));
        final JsonObject user = d.users.get(owner);
        final String slug = storeSlug(owner);
        final String home = str(user, "home_community_id");
        final String url = d.base + "/stores/" + slug;
        final JsonObject share = jo("title", StubData.fullName(user) + "'s store",
                "description", "Things " + StubData.fullName(user) + " has for sale", "image", str(user, "avatar_url"), "url", url);
        final JsonObject options = new JsonObject();
        for (String way : new String[] {"facebook", "messenger", "twitter", "pinterest", "im", "sms", "email", "other"}) {
            options.add(way, share);
        }
        final boolean nearby = viewer != null && d.communitiesOf(owner, true).stream()
                .anyMatch(c -> d.isActiveMember(c, viewer));
        return jo("slug", slug, "public_url", url, "preview_url", url + "?preview=true",
                "enabled", settings.get("enabled"), "show_avatar", settings.get("show_avatar"), "user_id", owner,
                "seller_name", StubData.fullName(user), "community_id", home,
                "community_name", str(d.communities.get(home), "name"), "is_nearby", nearby,
                "is_blocked", d.blockedEitherWay(owner, viewer), "share_options", options);
    }

    private String storeSlug(String owner) {
        final String slug = str(d.users.get(owner), "slug");
        return slug != null ? slug : "member-" + owner;
    }

    private Object saveStore(Req r) {
        store(r.me, r.me);
        for (String field : new String[] {"enabled", "show_avatar"}) {
            if (r.f("public_store[" + field + "]") != null) {
                d.stores.get(r.me).addProperty(field, Boolean.parseBoolean(r.f("public_store[" + field + "]")));
            }
        }
        return jo("public_store", store(r.me, r.me));
    }

    private Object getStore(Req r) {
        final String owner = d.users.keySet().stream().filter(id -> storeSlug(id).equals(r.arg(0)))
                .findFirst().orElseThrow(() -> new Fail(404, "No such store"));
        final JsonObject store = store(owner, r.me);
        if (!store.get("enabled").getAsBoolean() && !owner.equals(r.me)) {
            throw new Fail(404, "No such store");
        }
        return jo("public_store", store);
    }

    private List<JsonObject> subscriptionsOf(String userId) {
        return d.subscriptions.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Object addSubscription(Req r) {
        final String productId = r.f("user_subscription[product_id]");
        if (blank(productId)) {
            throw invalid("Product can't be blank");
        }
        final JsonObject subscription = jo("id", Integer.parseInt(d.newId()),
                "product_id", productId.matches("\\d+") ? Integer.parseInt(productId) : 0,
                "platform", r.f("user_subscription[platform]"),
                "original_transaction_id", r.f("raw_data[original_transaction_id]"),
                "expiry_date", r.f("raw_data[expiry_date]"), "creation_date", r.f("raw_data[creation_date]"),
                "is_auto_renewing", Boolean.parseBoolean(r.f("raw_data[is_auto_renewing]")),
                "user_id", intOf(self(r)), "created_at", java.time.Instant.now().toString(),
                "updated_at", java.time.Instant.now().toString());
        subscriptionsOf(self(r)).add(subscription);
        return subscription;
    }

    private Object subscriptionStatus(Req r) {
        final boolean active = subscriptionsOf(r.me).stream().anyMatch(s -> notExpired(str(s, "expiry_date")));
        return jo("data", jo("active", active));
    }

    /** An expiry given as epoch milliseconds, epoch seconds or ISO text; one that can't be read counts as later. */
    private static boolean notExpired(String expiry) {
        try {
            final long value = Long.parseLong(expiry);
            return (value > 100_000_000_000L ? value : value * 1000) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            try {
                return java.time.Instant.parse(expiry).isAfter(java.time.Instant.now());
            } catch (RuntimeException unreadable) {
                return expiry != null;
            }
        }
    }

    // ---- communities ---------------------------------------------------------------------------

    private Object nearbyCommunities(Req r) {
        final String country = r.q("country");
        JsonObject centre = null;
        Predicate<JsonObject> within = c -> true;
        if (r.q("latitude_range") != null && r.q("longitude_range") != null) {
            final double[] lat = range(r.q("latitude_range")), lng = range(r.q("longitude_range"));
            within = c -> num(c, "latitude") >= lat[0] && num(c, "latitude") <= lat[1]
                    && num(c, "longitude") >= lng[0] && num(c, "longitude") <= lng[1];
            centre = jo("latitude", r.qd("latitude"), "longitude", r.qd("longitude"));
        } else if (r.q("latitude") != null) {
            centre = jo("latitude", r.qd("latitude"), "longitude", r.qd("longitude"));
        } else if (r.q("postal_code") != null || r.q("city") != null || r.q("state") != null) {
            centre = place(country, r.q("state"), r.q("city"), r.q("postal_code"));
            if (centre == null) {
                within = c -> false;
            }
        }
        final JsonObject point = centre;
        final double radius = r.q("radius") != null && point != null ? r.qd("radius") : Double.MAX_VALUE;
        final List<JsonObject> found = new ArrayList<>();
        for (String id : d.communities.keySet()) {
            final JsonObject c = d.community(id, r.me);
            if (within.test(c)) {
                if (point != null) {
                    final double km = km(num(point, "latitude"), num(point, "longitude"), num(c, "latitude"), num(c, "longitude"));
                    c.addProperty("distance", Math.round(km * 10) / 10.0);
                    c.addProperty("distance_unit", "km");
                }
                if (num(c, "distance") <= radius) {
                    found.add(c);
                }
            }
        }
        found.sort(Comparator.comparingDouble(c -> num(c, "distance")));
        final boolean subscribed = r.me != null && d.communitySubscriptions.stream().anyMatch(s -> r.me.equals(str(s, "user_id")));
        return jo("communities", found, "location", point == null ? null : jo("latitude", num(point, "latitude"),
                "longitude", num(point, "longitude")), "metadata", jo("subscribed_for_new_communities", subscribed));
    }

    private Object join(Req r) {
        final String id = r.arg(0);
        final JsonObject community = need(d.communities.get(id));
        final JsonObject existing = d.membership(id, r.me);
        if (existing != null && !"pending".equals(str(existing, "status")) && !"active".equals(str(existing, "status"))) {
            throw invalid("You can't join this community");
        }
        if (existing == null) {
            final String access = str(community, "accessibility");
            final JsonObject m = d.putMembership(id, r.me, "closed".equals(access) || "private".equals(access) ? "pending" : "active");
            put(m, "visit_frequency", r.f("location[visit_frequency]"));
        }
        if (d.isActiveMember(id, r.me) && str(user(r), "home_community_id") == null) {
            user(r).addProperty("home_community_id", id);
        }
        return jo("membership", d.membershipJson(id, r.me, false));
    }

    private Object leave(Req r) {
        final String id = r.arg(0);
        need(d.membership(id, r.me));
        d.memberships.get(id).remove(r.me);
        if (id.equals(str(user(r), "home_community_id"))) {
            user(r).remove("home_community_id");
            d.communitiesOf(r.me, true).stream().findFirst().ifPresent(other -> user(r).addProperty("home_community_id", other));
        }
        return null;
    }

    private Object subscribe(Req r) {
        d.communitySubscriptions.add(jo("user_id", r.me, "reason", r.q("reason"), "email", r.q("email"),
                "latitude", r.q("latitude"), "longitude", r.q("longitude"), "created_at", now()));
        return null;
    }

    private Object presetReasons(Req r) {
        admin(r, r.arg(0));
        final JsonElement reasons = d.presetReasons.get(r.q("status") == null ? "" : r.q("status"));
        return jo("preset_status_reasons", reasons != null ? reasons : new JsonArray());
    }

    private Object saveNote(Req r) {
        admin(r, r.arg(0));
        final JsonObject membership = need(d.membership(r.arg(0), r.arg(1)));
        final JsonObject note = jo("body", str(r.json(), "body"), "updated_at", now(),
                "author", jo("full_name", StubData.fullName(user(r))), "read", false);
        membership.add("note", note);
        return jo("note", note);
    }

    // ---- places --------------------------------------------------------------------------------

    private static JsonObject findRegion(JsonObject region, String id) {
        if (id.equals(str(region, "id"))) {
            return region;
        }
        for (JsonObject child : list(region, "children")) {
            final JsonObject found = findRegion(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A city, or a community's location, that matches the postal code or the city and state. */
    private JsonObject place(String country, String state, String city, String postal) {
        final List<JsonObject> places = new ArrayList<>(d.cities);
        d.communities.values().forEach(c -> places.add(obj(c, "location")));
        final String code = postal == null ? null : postal.replace(" ", "").toUpperCase();
        for (JsonObject p : places) {
            if (country != null && str(p, "country") != null && !country.equalsIgnoreCase(str(p, "country"))) {
                continue;
            }
            final boolean match = code != null ? postalMatches(p, code) : (city == null || city.trim().equalsIgnoreCase(str(p, "name")) || city.trim().equalsIgnoreCase(str(p, "city")))
                            && (state == null || state.equalsIgnoreCase(str(p, "state")));
            if (match) {
                return p;
            }
        }
        return null;
    }

    /** The place's postal_code or one of its postal_codes begins the given code. */
    private static boolean postalMatches(JsonObject place, String postal) {
        final String code = postal.replace(" ", "").toUpperCase();
        final List<String> prefixes = new ArrayList<>();
        if (str(place, "postal_code") != null) {
            prefixes.add(str(place, "postal_code"));
        }
        if (place.has("postal_codes") && place.get("postal_codes").isJsonArray()) {
            place.getAsJsonArray("postal_codes").forEach(e -> prefixes.add(e.getAsString()));
        }
        return prefixes.stream().anyMatch(p -> !p.isEmpty() && code.startsWith(p.replace(" ", "").toUpperCase()));
    }

    /** The nearest city within CITY_REACH_KM of the place, or null when no known city is near. */
    private JsonObject nearestCity(double lat, double lng) {
        return d.cities.stream().filter(c -> km(lat, lng, num(c, "latitude"), num(c, "longitude")) <= CITY_REACH_KM)
                .min(Comparator.comparingDouble(c -> km(lat, lng, num(c, "latitude"), num(c, "longitude")))).orElse(null);
    }

    private JsonObject resolve(Req r) {
        if (r.f("latitude") != null) {
            final JsonObject city = nearestCity(r.fd("latitude"), r.fd("longitude"));
            return city == null ? resolution("error", "unresolvable") : resolved(city, null, null);
        }
        final String regionId = r.f("region_id"), postal = r.f("postal_code");
        final JsonObject region = regionId == null ? null : findRegion(d.regions, regionId);
        if (region == null) {
            return resolution("error", "invalid_region");
        }
        if (region.has("requires_subregion") && region.get("requires_subregion").getAsBoolean()) {
            return resolution("input_required", "select_subregion", "regions", region.get("children"));
        }
        final String pattern = str(obj(region, "postal_codes"), "regexp");
        if (postal != null && pattern != null && !postal.trim().toUpperCase().matches(pattern)) {
            return resolution("error", "invalid_postal_code");
        }
        final List<JsonObject> candidates = d.cities.stream().filter(c -> regionId.equals(str(c, "region_id"))
                && (postal == null || postalMatches(c, postal)))
                .collect(Collectors.toList());
        final long cityId = (long) r.fd("city_id");
        JsonObject city;
        if (cityId == 0) {
            if (candidates.isEmpty()) {
                return resolution("input_required", "no_cities");
            } else if (candidates.size() > 1) {
                return resolution("input_required", "select_city", "cities", candidates.stream()
                        .map(c -> jo("id", (long) num(c, "id"), "text", str(c, "name"))).collect(Collectors.toList()));
            }
            city = candidates.get(0);
        } else {
            city = candidates.stream().filter(c -> num(c, "id") == cityId).findFirst().orElse(null);
            if (city == null) {
                return resolution("error", "invalid_city");
            }
        }
        final long hoodId = (long) r.fd("neighbourhood_id");
        final List<JsonObject> hoods = list(city, "neighbourhoods");
        if (hoods.isEmpty()) {
            return resolved(city, null, postal);
        } else if (hoodId == 0) {
            final JsonObject o = resolution("input_required", "select_neighbourhood", "neighbourhoods", city.get("neighbourhoods"));
            o.addProperty("city", str(city, "name"));
            o.addProperty("city_id", (long) num(city, "id"));
            return o;
        }
        final JsonObject hood = hoods.stream().filter(n -> num(n, "id") == hoodId).findFirst().orElse(null);
        return hood == null ? resolution("error", "invalid_neighbourhood") : resolved(city, hood, postal);
    }

    private static JsonObject resolution(String type, String code, Object... more) {
        final JsonObject o = jo(more);
        o.addProperty("type", type);
        o.addProperty("code", code);
        return o;
    }

    private JsonObject resolved(JsonObject city, JsonObject hood, String postal) {
        final JsonObject place = hood != null ? hood : city;
        return jo("type", "location", "city", str(city, "name"), "city_id", (long) num(city, "id"),
                "state", str(city, "state"), "country", str(city, "country"), "region_id", str(city, "region_id"),
                "postal_code", postal, "neighbourhood", str(hood, "text"), "neighbourhood_id", hood == null ? null : (long) num(hood, "id"),
                "location", jo("id", (long) num(place, "id"), "latitude", str(city, "latitude"), "longitude", str(city, "longitude"),
                        "location_type", hood != null ? "neighbourhood" : "city", "region_id", str(city, "region_id"),
                        "text", hood != null ? str(hood, "text") + ", " + str(city, "name") : str(city, "name")));
    }

    // ---- categories ----------------------------------------------------------------------------

    private Object followedCategory(Req r) {
        final JsonObject category = need(d.categories.get(r.arg(1)));
        if (!d.categoryFollows.contains(pair(r.me, r.arg(0), r.arg(1)))) {
            throw new Fail(404, "Not followed");
        }
        return jo("category", category);
    }

    private Object followCategory(Req r, boolean follow) {
        need(d.communities.get(r.arg(0)));
        need(d.categories.get(r.arg(1)));
        if (follow) {
            d.categoryFollows.add(pair(r.me, r.arg(0), r.arg(1)));
        } else {
            d.categoryFollows.remove(pair(r.me, r.arg(0), r.arg(1)));
        }
        return null;
    }

    // ---- items ---------------------------------------------------------------------------------

    private Stream<JsonObject> communityItems(Req r, String communityId) {
        need(d.communities.get(communityId));
        return d.items.values().stream().filter(i -> communityId.equals(str(i, "community_id"))
                && StubData.kind(i) != StubData.KIND_DISCUSSION);
    }

    private Object categoryItems(Req r) {
        final Set<Integer> tree = d.categoryTree(Integer.parseInt(r.arg(1)));
        return itemPage(r, communityItems(r, r.arg(0)).filter(i -> tree.contains(StubData.categoryOf(i))), "items");
    }

    private Object watchedItems(Req r) {
        if (!r.arg(1).equals(r.me)) {
            throw new Fail(403, "Only your own watched items can be listed");
        }
        return itemPage(r, inCategories(r, communityItems(r, r.arg(0)).filter(i -> d.watches.contains(pair(r.me, str(i, "id"))))), "items");
    }

    private Stream<JsonObject> inCategories(Req r, Stream<JsonObject> source) {
        final List<String> ids = r.qs("category_ids[]");
        if (ids.isEmpty()) {
            return source;
        }
        final Set<Integer> wanted = ids.stream().flatMap(id -> d.categoryTree(Integer.parseInt(id)).stream()).collect(Collectors.toSet());
        return source.filter(i -> wanted.contains(StubData.categoryOf(i)));
    }

    private Object relatedItems(Req r) {
        final JsonObject item = need(d.items.get(r.arg(1)));
        final boolean seller = !"false".equals(r.q("seller_items")), category = !"false".equals(r.q("category_items"));
        final List<JsonObject> related = communityItems(r, r.arg(0))
                .filter(i -> i != item && (seller && Objects.equals(StubData.ownerOf(i), StubData.ownerOf(item))
                        || category && StubData.categoryOf(i) != 0 && StubData.categoryOf(i) == StubData.categoryOf(item)))
                .sorted(order("newest")).limit(r.qi("limit", 8)).collect(Collectors.toList());
        return jo("items", related.stream().map(i -> d.item(str(i, "id"), r.me)).collect(Collectors.toList()));
    }

    /** One page of items after the request's filter, title query and sort; next_url when more follow. */
    private JsonObject itemPage(Req r, Stream<JsonObject> source, String key) {
        final String query = r.q("query") != null ? r.q("query") : r.q("q");
        final List<JsonObject> all = source.filter(i -> matchesFilter(i, r.q("filter")) && titleMatches(i, query))
                .sorted(order(r.q("sort"))).collect(Collectors.toList());
        final int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", PAGE));
        final List<JsonElement> shown = all.stream().skip((long) (page - 1) * limit).limit(limit)
                .map(i -> d.item(str(i, "id"), r.me)).collect(Collectors.toList());
        return jo(key, shown, "next_url", all.size() > page * limit ? r.pageUrl(page + 1) : null,
                "metadata", jo("total_items", all.size()));
    }

    static boolean matchesFilter(JsonObject item, String filter) {
        final boolean forSale = item.has("for_sale") && item.get("for_sale").getAsBoolean();
        final int status = (int) num(item, "status");
        switch (filter == null ? "all" : filter) {
            case "available": return forSale && status == StubData.STATUS_AVAILABLE;
            case "pending": return status == StubData.STATUS_RESERVED;
            case "sold": return forSale && status == StubData.STATUS_SOLD;
            case "looking_for": return !forSale && status == StubData.STATUS_AVAILABLE;
            case "found": return !forSale && status == StubData.STATUS_SOLD;
            case "free": return forSale && str(item, "price") != null && StubData.price(item.get("price")) == 0;
            case "for_sale": return forSale;
            default: return true;
        }
    }

    /** Every word of the query is in the title, in any case. */
    private static boolean titleMatches(JsonObject item, String query) {
        if (blank(query)) {
            return true;
        }
        final String title = String.valueOf(str(item, "title")).toLowerCase();
        return Stream.of(query.toLowerCase().trim().split("\\s+")).allMatch(title::contains);
    }

    private static Comparator<JsonObject> order(String sort) {
        final Comparator<JsonObject> newest = Comparator.<JsonObject>comparingDouble(i -> num(i, "published_at"))
                .thenComparingDouble(i -> num(i, "id")).reversed();
        final Comparator<JsonObject> price = Comparator.comparingDouble(i -> StubData.price(i.get("price")));
        if ("price_asc".equals(sort)) {
            return price.thenComparing(newest);
        } else if ("price_desc".equals(sort)) {
            return price.reversed().thenComparing(newest);
        } else if ("oldest".equals(sort)) {
            return newest.reversed();
        }
        return newest;
    }

    private Object search(Req r) {
        final String communityId = r.arg(0);
        if ("users".equals(r.q("kind"))) {
            need(d.communities.get(communityId));
            final String query = r.q("q") == null ? "" : r.q("q").trim().toLowerCase();
            final List<JsonObject> found = d.memberships.getOrDefault(communityId, Map.of()).keySet().stream()
                    .filter(id -> d.isActiveMember(communityId, id) && StubData.fullName(d.users.get(id)).toLowerCase().contains(query))
                    .map(id -> d.user(id, r.me)).collect(Collectors.toList());
            final int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", PAGE));
            // Both totals, so either tab of the search screen titles both.
            return jo("users", found.stream().skip((long) (page - 1) * limit).limit(limit).collect(Collectors.toList()),
                    "metadata", jo("total_users", found.size(), "total_items", itemPage(r, inCategories(r,
                            communityItems(r, communityId)), "items").getAsJsonObject("metadata").get("total_items")));
        }
        final JsonObject items = itemPage(r, inCategories(r, communityItems(r, communityId)), "items");
        final String query = r.q("q") == null ? "" : r.q("q").trim().toLowerCase();
        items.getAsJsonObject("metadata").addProperty("total_users", d.memberships.getOrDefault(communityId, Map.of())
                .keySet().stream().filter(id -> d.isActiveMember(communityId, id)
                        && StubData.fullName(d.users.get(id)).toLowerCase().contains(query)).count());
        return items;
    }

    private Object autocompleteMembers(Req r) {
        final String communityId = r.arg(0);
        final String query = r.q("q") == null ? "" : r.q("q").trim().toLowerCase();
        final boolean excludeSelf = !"false".equals(r.q("exclude_self"));
        final List<JsonObject> users = d.memberships.getOrDefault(communityId, Map.of()).keySet().stream()
                .filter(id -> d.isActiveMember(communityId, id) && !(excludeSelf && id.equals(r.me))
                        && StubData.fullName(d.users.get(id)).toLowerCase().contains(query))
                .limit(10).map(id -> d.user(id, r.me)).collect(Collectors.toList());
        return jo("users", users);
    }

    private Object createItem(Req r) {
        final String communityId = r.q("community_id");
        need(d.communities.get(communityId));
        if (!d.isActiveMember(communityId, r.me)) {
            throw new Fail(403, "Only members can post in this community");
        }
        final JsonObject in = obj(r.json(), "item");
        if (blank(str(in, "title"))) {
            throw invalid("Title can't be blank");
        }
        final String id = d.newId();
        final long now = now();
        final JsonObject item = jo("id", id, "community_id", communityId, "title", str(in, "title").trim(),
                "description", str(in, "description"), "price", blank(str(in, "price")) ? null : str(in, "price").trim(),
                "kind", 0, "for_sale", !in.has("for_sale") || in.get("for_sale").getAsBoolean(),
                "status", StubData.STATUS_AVAILABLE, "user", jo("id", r.me),
                "category", in.has("category_id") ? jo("id", in.get("category_id")) : null,
                "created_at", now, "updated_at", now, "published_at", now);
        d.applyItemLists(item, in);
        d.items.put(id, item);
        return jo("items", List.of(d.item(id, r.me)));
    }

    private Object deleteItem(Req r) {
        final JsonObject item = item(r);
        final String id = str(item, "id");
        if (!r.me.equals(StubData.ownerOf(item)) && !d.isAdmin(str(item, "community_id"), r.me)) {
            throw new Fail(403, "Only the owner can delete this item");
        } else if (r.q("reason") != null && !r.q("reason").matches("[123]")) {
            throw invalid("Unknown reason");
        }
        d.deletions.add(jo("item_id", id, "reason", r.q("reason") == null ? null : Integer.parseInt(r.q("reason")),
                "user_id", r.me, "at", now()));
        d.items.remove(id);
        d.comments.values().removeIf(c -> id.equals(str(c, "item_id")));
        d.transactions.values().removeIf(t -> id.equals(str(t, "item_id")) && str(t, "receipt_id") == null);
        for (Set<String> relation : List.of(d.watches, d.likes, d.interests, d.reports)) {
            relation.removeIf(p -> p.endsWith("|" + id));
        }
        return null;
    }

    private Object like(Req r, boolean like) {
        if (like) {
            d.likes.add(pair(r.me, itemId(r)));
        } else {
            d.likes.remove(pair(r.me, itemId(r)));
        }
        return jo("like", like);
    }

    private Object bulkUnfollow(Req r) {
        final JsonElement ids = r.json().get("item_ids");
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(id -> d.watches.remove(pair(r.me, id.getAsString())));
        }
        return null;
    }

    private Object itemSettings(Req r) {
        // A new item has no id yet: it is the user's own, in the community it is posted to.
        final JsonObject item = r.q("item_id") == null ? jo("community_id", r.q("community_id"), "user", jo("id", r.me))
                : need(d.items.get(r.q("item_id")));
        final String owner = StubData.ownerOf(item);
        final List<JsonObject> list = d.communitiesOf(owner, true).stream().map(c -> jo(
                "community_id", intOf(c), "community_name", str(d.communities.get(c), "name"),
                "sell_in_community", c.equals(str(item, "community_id"))
                        || list(item, "posted_in_communities").stream().anyMatch(p -> c.equals(str(p, "id")))))
                .collect(Collectors.toList());
        return jo("communities", list);
    }

    /** Moves the owner's item to the top of its community's lists, a few times, with a wait between bumps there. */
    private Object bump(Req r) {
        final JsonObject item = item(r);
        final String id = str(item, "id"), community = str(item, "community_id");
        if (!r.me.equals(StubData.ownerOf(item))) {
            throw new Fail(403, "Only the owner can bump this item");
        } else if (num(item, "status") == StubData.STATUS_SOLD || d.bumpsLeft(id) <= 0) {
            throw invalid("This item can't be bumped any more");
        } else if (d.nextBumpAt(r.me, community) > now()) {
            throw invalid("You can bump an item in this community again later");
        }
        d.bumps.merge(id, 1, Integer::sum);
        d.lastBumps.put(pair(r.me, community), now());
        item.addProperty("published_at", now());
        return jo("bumps_left", d.bumpsLeft(id), "next_community_bump_at", d.nextBumpAt(r.me, community),
                "not_bumpable", jo("eventually_bumpable", d.bumpsLeft(id) > 0));
    }

    /** A member's interest: an interest comment on the item, and the message sent to its seller. */
    private Object interest(Req r) {
        final JsonObject item = item(r);
        final String id = str(item, "id"), owner = StubData.ownerOf(item), body = r.f("message[body]");
        if (!d.isActiveMember(str(item, "community_id"), r.me) || d.blockedEitherWay(r.me, owner)) {
            throw new Fail(403, "You can't show interest in this item");
        } else if (r.me.equals(owner) || !(item.has("for_sale") && item.get("for_sale").getAsBoolean()) || num(item, "status") == StubData.STATUS_SOLD) {
            throw invalid("This item isn't available to you");
        } else if (blank(body)) {
            throw invalid("Message can't be blank");
        }
        d.interests.add(pair(r.me, id));
        final JsonObject stored = newComment(item, r.me, body.trim(), null);
        stored.addProperty("interested", true);
        final JsonObject comment = commentJson(stored, item, r.me);
        messaging.storeMessage(r.me, owner, body.trim(), null, jo("type", "InterestedEvent", "item", d.item(id, owner),
                "user", d.user(r.me, owner), "comment", comment), false);
        return jo("comment", comment);
    }

    /** Who the seller may have sold to: the interested, those messaged about it, commenters, buyers. */
    private Object involvedUsers(Req r) {
        final JsonObject item = need(d.items.get(r.arg(1)));
        final String id = str(item, "id"), owner = StubData.ownerOf(item);
        if (!r.me.equals(owner) && !d.isAdmin(str(item, "community_id"), r.me)) {
            throw new Fail(403, "Only the owner can see this");
        }
        final Set<String> users = new java.util.LinkedHashSet<>();
        d.interests.stream().filter(p -> p.endsWith("|" + id)).forEach(p -> users.add(p.substring(0, p.indexOf('|'))));
        users.addAll(messaging.usersMessagedAbout(id));
        d.comments.values().stream().filter(c -> id.equals(str(c, "item_id"))).forEach(c -> users.add(str(obj(c, "user"), "id")));
        d.transactions.values().stream().filter(t -> id.equals(str(t, "item_id"))).forEach(t -> users.add(str(t, "buyer_id")));
        return jo("users", users.stream().filter(u -> u != null && !u.equals(owner) && d.users.containsKey(u)
                && !d.blockedEitherWay(u, owner)).map(u -> d.user(u, r.me)).collect(Collectors.toList()));
    }

    private JsonObject item(Req r) {
        return need(d.items.get(r.arg(0)));
    }

    private String itemId(Req r) {
        return str(item(r), "id");
    }

    // ---- comments ------------------------------------------------------------------------------

    private Object comments(Req r) {
        final String itemId = r.arg(1);
        final JsonObject item = need(d.items.get(itemId));
        final List<JsonObject> all = d.comments.values().stream().filter(c -> itemId.equals(str(c, "item_id")))
                .sorted(Comparator.comparingDouble(c -> num(c, "id"))).collect(Collectors.toList());
        final int limit = r.qi("limit", 20);
        List<JsonObject> shown;
        if (r.q("after_id") != null) {
            shown = all.stream().filter(c -> num(c, "id") > r.qd("after_id")).collect(Collectors.toList());
        } else {
            final List<JsonObject> older = r.q("before_id") == null ? all
                    : all.stream().filter(c -> num(c, "id") < r.qd("before_id")).collect(Collectors.toList());
            shown = older.subList(Math.max(0, older.size() - limit), older.size());
        }
        final boolean moreBefore = !shown.isEmpty() && num(all.get(0), "id") < num(shown.get(0), "id");
        final List<JsonObject> out = shown.stream().map(c -> commentJson(c, item, r.me)).collect(Collectors.toList());
        return jo("comments", out, "next_url", moreBefore ? d.base + r.rawPath + "?before_id="
                + str(shown.get(0), "id") + "&limit=" + limit : null);
    }

    private JsonObject commentJson(JsonObject c, JsonObject item, String viewer) {
        final JsonObject o = c.deepCopy();
        final String author = str(obj(c, "user"), "id");
        o.add("user", d.commentUser(author));
        o.addProperty("communityId", str(item, "community_id"));
        o.addProperty("likes_count", StubData.countWith(d.commentLikes, str(c, "id")));
        o.add("meta", jo("actions", jo("like", viewer != null, "delete", viewer != null && (viewer.equals(author)
                        || viewer.equals(StubData.ownerOf(item)) || d.isAdmin(str(item, "community_id"), viewer))),
                "states", jo("guest_user", viewer == null, "liked", d.commentLikes.contains(pair(viewer, str(c, "id"))),
                        "revoked_user", false)));
        put(o, "image", d.images.containsKey(str(c, "image_id")) ? StubData.imageGroup(d.images.get(str(c, "image_id"))) : null);
        return o;
    }

    private JsonObject newComment(JsonObject item, String author, String body, String imageId) {
        final String id = d.newId();
        final JsonObject comment = jo("id", Integer.parseInt(id), "item_id", str(item, "id"), "body", body,
                "user", jo("id", author), "image_id", imageId, "created_at", now(), "published_at", now());
        d.comments.put(id, comment);
        return comment;
    }

    private Object addComment(Req r) {
        final JsonObject item = need(d.items.get(r.arg(1)));
        final String body = r.f("comment[body]"), imageId = r.f("comment[image_id]");
        if (!r.arg(0).equals(str(item, "community_id"))) {
            throw new Fail(404, "No such item in this community");
        } else if (!d.isActiveMember(r.arg(0), r.me)) {
            throw new Fail(403, "Only members can comment");
        } else if (blank(body) && imageId == null) {
            throw invalid("Comment can't be blank");
        } else if (imageId != null && !d.images.containsKey(imageId)) {
            throw invalid("No image was uploaded with that id");
        }
        final JsonObject comment = newComment(item, r.me, body == null ? "" : body.trim(), imageId);
        if (!r.me.equals(StubData.ownerOf(item))) {
            messaging.addNotification(StubData.ownerOf(item), StubData.fullName(user(r)) + " commented on " + str(item, "title"),
                    str(comment, "body"), jo("cause", "follow_item", "type", "Comment"), jo("view", "item", "item_id",
                    str(item, "id"), "community_id", r.arg(0), "comment_ids", List.of(comment.get("id"))), null);
        }
        return jo("comment", commentJson(comment, item, r.me));
    }

    private Object deleteComment(Req r) {
        final JsonObject item = need(d.items.get(r.arg(1)));
        final JsonObject comment = need(d.comments.get(r.arg(2)));
        final String author = str(obj(comment, "user"), "id");
        if (!r.me.equals(author) && !r.me.equals(StubData.ownerOf(item)) && !d.isAdmin(str(item, "community_id"), r.me)) {
            throw new Fail(403, "Only the author can delete this comment");
        }
        d.comments.remove(r.arg(2));
        d.commentLikes.removeIf(p -> p.endsWith("|" + r.arg(2)));
        return null;
    }

    private Object commentLikes(Req r) {
        need(d.comments.get(r.arg(2)));
        return jo("likes", d.commentLikes.stream().filter(p -> p.endsWith("|" + r.arg(2)))
                .map(p -> d.user(p.substring(0, p.indexOf('|')), r.me)).collect(Collectors.toList()));
    }

    // ---- images and the S3 stand-in ------------------------------------------------------------

    private Object s3Credentials(Req r) {
        final String format = blank(r.q("image[format]")) ? "jpg" : r.q("image[format]").replaceAll("[^A-Za-z0-9]", "");
        // The expires_at handed out here is never checked when an object is later PUT or read.
        // Amazon S3 refuses a request signed with an expired session token.
        return jo("s3_credentials", jo("access_key_id", "STUB" + r.me, "secret_access_key", UUID.randomUUID().toString(),
                "session_token", UUID.randomUUID().toString(), "bucket", BUCKET,
                "upload_path", "uploads/" + r.me + "/" + UUID.randomUUID() + "." + format, "expires_at", now() + 3600));
    }

    /** Registers an uploaded image by the location the app reports (http://s3.amazonaws.com/BUCKET/key). */
    private Object addImage(Req r, JsonObject community) {
        if (r.args.size() > 0) {
            need(community);
        }
        final String location = r.f("image[url]");
        if (blank(location)) {
            throw invalid("Image url can't be blank");
        }
        final int at = location.indexOf("/" + BUCKET + "/");
        String url = location;
        int width = 1024, height = 1024;
        if (at >= 0) {
            final String key = location.substring(at + BUCKET.length() + 2);
            final byte[] bytes = d.objects.get(key);
            if (bytes == null) {
                throw invalid("No image was uploaded at " + key);
            }
            url = d.base + "/" + BUCKET + "/" + key;
            try {
                final java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            } catch (IOException | RuntimeException e) {
                // Bytes that aren't a readable image keep the default size.
            }
        }
        final JsonObject image = d.image(d.newId(), url, width, height);
        put(image, "intended_parent_type", r.f("intended_parent_type"));
        return jo("image", image);
    }

    private void s3(HttpExchange ex, String key, byte[] body) throws IOException {
        synchronized (d) {
            // Only PUT stores an object; every other method, DELETE included, falls through to the
            // read branch and answers with the stored object. Amazon S3 deletes the object on
            // DELETE.
            if ("PUT".equals(ex.getRequestMethod())) {
                // This header only decides whether chunk framing is stripped. Amazon S3 checks
                // x-amz-content-sha256 and each aws-chunked chunk signature against the signing
                // key and rejects a mismatch. Here any body and any credentials are stored as
                // sent.
                final String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                final String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
                final byte[] data = sha != null && sha.startsWith("STREAMING-")
                        || encoding != null && encoding.contains("aws-chunked") ? unchunk(body) : body;
                d.objects.put(key, data);
                d.objectTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
                ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
                ex.sendResponseHeaders(200, -1);
                return;
            }
            final byte[] data = d.objects.get(key);
            if (data == null) {
                // A missing key gets a bare 404 with no body here. Amazon S3 answers a GET for a
                // missing key with an XML error body whose code is NoSuchKey.
                ex.sendResponseHeaders(404, -1);
                return;
            }
            final String type = d.objectTypes.get(key);
            // When the PUT carried no Content-Type, Amazon S3 stores and later returns
            // binary/octet-stream; this stub returns application/octet-stream instead.
            ex.getResponseHeaders().add("Content-Type", type != null ? type : "application/octet-stream");
            ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        }
    }

    /** The payload of an aws-chunked body: "size-in-hex;chunk-signature=...\r\n" + data + "\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int end = at;
            while (end < body.length - 1 && !(body[end] == '\r' && body[end + 1] == '\n')) {
                end++;
            }
            final String header = new String(body, at, end - at, StandardCharsets.US_ASCII);
            final int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            // Anything after the 0-size chunk is dropped unread. Amazon S3 reads the trailing
            // headers a streaming upload may carry there, such as trailing checksums, and rejects
            // the upload when they don't match.
            if (size == 0) {
                break;
            }
            out.write(body, end + 2, size);
            at = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- transactions --------------------------------------------------------------------------

    private JsonObject transactionResponse(JsonObject t, String viewer) {
        return jo("transaction", d.transaction(t, viewer, true), "metadata", jo("buyer_can_receive_praise",
                str(t, "buyer_id") != null && !d.blockedEitherWay(str(t, "buyer_id"), str(t, "seller_id"))));
    }

    private Object createTransaction(Req r) {
        final JsonObject in = obj(r.json(), "transaction");
        final JsonObject item = need(d.items.get(str(in, "item_id")));
        if (!r.arg(0).equals(str(item, "community_id"))) {
            throw new Fail(404, "No such item in this community");
        }
        if (!r.me.equals(StubData.ownerOf(item))) {
            throw new Fail(403, "Only the seller can reserve or sell this item");
        }
        if (str(in, "buyer_id") != null && !d.users.containsKey(str(in, "buyer_id"))) {
            throw invalid("No such buyer");
        }
        d.transactions.values().removeIf(t -> str(item, "id").equals(str(t, "item_id")) && str(t, "receipt_id") == null);
        final String id = d.newId();
        final JsonObject t = jo("id", Integer.parseInt(id), "item_id", str(item, "id"), "community_id", r.arg(0),
                "seller_id", r.me, "created_at", now());
        applyTransaction(t, in);
        d.transactions.put(id, t);
        d.syncItemStatus(str(item, "id"));
        return transactionResponse(t, r.me);
    }

    private void applyTransaction(JsonObject t, JsonObject in) {
        for (String field : new String[] {"status", "price", "notes", "buyer_id", "in_cart"}) {
            if (in.has(field)) {
                t.add(field, in.get(field));
            }
        }
        t.addProperty("updated_at", now());
    }

    private JsonObject ownTransaction(Req r, String id) {
        final JsonObject t = need(d.transactions.get(id));
        if (!r.me.equals(str(t, "seller_id")) && !r.me.equals(str(t, "buyer_id"))) {
            throw new Fail(403, "Not your transaction");
        }
        return t;
    }

    private Object updateTransaction(Req r) {
        final JsonObject t = ownTransaction(r, r.arg(1));
        applyTransaction(t, obj(r.json(), "transaction"));
        d.syncItemStatus(str(t, "item_id"));
        return transactionResponse(t, r.me);
    }

    private Object cancelTransaction(Req r) {
        final JsonObject t = ownTransaction(r, r.arg(1));
        d.transactions.remove(r.arg(1));
        d.syncItemStatus(str(t, "item_id"));
        return null;
    }

    private Object updateTransactions(Req r) {
        for (JsonObject in : list(r.json(), "transactions")) {
            final JsonObject t = ownTransaction(r, str(in, "id"));
            applyTransaction(t, in);
            if (num(t, "status") == StubData.STATUS_REMOVED) {
                d.transactions.remove(str(t, "id")); // out of the cart leaves the group, as DELETE does
            }
            d.syncItemStatus(str(t, "item_id"));
        }
        return null;
    }

    /** Open (not yet receipted) transactions with a buyer between the user and the other, in the user's role. */
    private List<JsonObject> groupTransactions(String me, String other, String mode) {
        final String seller = "seller".equals(mode) ? me : other, buyer = "seller".equals(mode) ? other : me;
        return d.transactions.values().stream().filter(t -> str(t, "receipt_id") == null
                && seller.equals(str(t, "seller_id")) && buyer.equals(str(t, "buyer_id"))).collect(Collectors.toList());
    }

    private JsonObject group(String me, String other, String mode) {
        final String role = "seller".equals(mode) ? "seller" : "buyer";
        final List<JsonObject> list = groupTransactions(me, other, role);
        if (list.isEmpty()) {
            return null;
        }
        final String communityId = str(list.get(list.size() - 1), "community_id");
        final JsonObject party = jo("can_receive_message", !d.blockedEitherWay(me, other),
                "can_receive_praise", !d.blockedEitherWay(me, other));
        return jo("id", other + ":" + role, "user", d.user(other, me), "mode", role,
                "items", list.stream().map(t -> d.item(str(t, "item_id"), me)).filter(Objects::nonNull).collect(Collectors.toList()),
                "items_count", list.size(),
                "items_total_price", list.stream().mapToDouble(t -> StubData.price(t.get("price"))).sum(),
                "community", d.community(communityId, me),
                "metadata", jo("buyer", party, "seller", party, "community", jo("id", communityId)),
                "meetup", d.meetupBetween(me, other, me));
    }

    private Object transactionGroups(Req r) {
        final Map<String, Double> latest = new LinkedHashMap<>();
        for (JsonObject t : d.transactions.values()) {
            if (str(t, "receipt_id") == null && str(t, "buyer_id") != null) {
                final String key = r.me.equals(str(t, "seller_id")) ? str(t, "buyer_id") + "|seller"
                        : r.me.equals(str(t, "buyer_id")) ? str(t, "seller_id") + "|buyer" : null;
                if (key != null) {
                    latest.merge(key, num(t, "updated_at"), Math::max);
                }
            }
        }
        final List<String> keys = latest.keySet().stream().sorted(Comparator.comparing(latest::get).reversed())
                .collect(Collectors.toList());
        final int page = Math.max(1, r.qi("page", 1));
        return jo("transaction_groups", keys.stream().skip((page - 1L) * 20).limit(20)
                        .map(k -> group(r.me, k.substring(0, k.indexOf('|')), k.substring(k.indexOf('|') + 1)))
                        .collect(Collectors.toList()),
                "next_url", keys.size() > page * 20 ? r.pageUrl(page + 1) : null);
    }

    private Object cancelGroup(Req r) {
        for (JsonObject t : needSome(groupTransactions(r.me, r.arg(0), "seller".equals(r.q("mode")) ? "seller" : "buyer"))) {
            d.transactions.remove(str(t, "id"));
            d.syncItemStatus(str(t, "item_id"));
        }
        return null;
    }

    private Object payGroup(Req r) {
        final List<JsonObject> open = groupTransactions(r.me, r.arg(0), "buyer");
        final List<JsonObject> paid = new ArrayList<>();
        for (JsonObject in : list(r.json(), "transactions")) {
            final JsonObject t = open.stream().filter(o -> num(o, "id") == num(in, "id")).findFirst()
                    .orElseThrow(() -> invalid("Transaction " + str(in, "id") + " isn't open between you and this seller"));
            if (in.has("price")) {
                t.addProperty("price", str(in, "price"));
            }
            paid.add(t);
        }
        return receiptResponse(makeReceipt(needSome(paid), r.arg(0), r.me, (int) num(r.json(), "payment_method"), 1), r.me);
    }

    private Object markGroupSold(Req r) {
        return receiptResponse(makeReceipt(needSome(groupTransactions(r.me, r.arg(0), "seller")), r.me, r.arg(0), 0, 0), r.me);
    }

    /** Sells the transactions' items and records the receipt that groups them. */
    private JsonObject makeReceipt(List<JsonObject> list, String seller, String buyer, int method, int status) {
        final String id = d.newId();
        final long now = now();
        for (JsonObject t : list) {
            t.addProperty("status", StubData.STATUS_SOLD);
            t.addProperty("receipt_id", id);
            t.addProperty("updated_at", now);
            d.syncItemStatus(str(t, "item_id"));
        }
        final JsonObject receipt = jo("id", id, "payment_method", method, "status", status, "seller_id", seller,
                "buyer_id", buyer, "community_id", str(list.get(0), "community_id"), "created_at", now,
                "updated_at", now, "paid_at", now);
        d.receipts.put(id, receipt);
        return receipt;
    }

    private JsonObject receipt(Req r) {
        final JsonObject receipt = need(d.receipts.get(r.arg(0)));
        if (!r.me.equals(str(receipt, "seller_id")) && !r.me.equals(str(receipt, "buyer_id"))) {
            throw new Fail(403, "Not your receipt");
        }
        return receipt;
    }

    private JsonObject receiptJson(JsonObject receipt, String viewer) {
        final String id = str(receipt, "id");
        final List<JsonObject> list = d.transactions.values().stream().filter(t -> id.equals(str(t, "receipt_id")))
                .collect(Collectors.toList());
        final long cents = Math.round(list.stream().mapToDouble(t -> StubData.price(t.get("price"))).sum() * 100);
        final boolean wallet = num(receipt, "payment_method") == 1;
        final JsonObject community = d.communities.get(str(receipt, "community_id"));
        final JsonObject party = jo("can_receive_message", true, "can_receive_praise", true);
        return jo("id", id, "payment_method", num(receipt, "payment_method"), "status", num(receipt, "status"),
                "items", list.stream().map(t -> d.item(str(t, "item_id"), viewer)).filter(Objects::nonNull).collect(Collectors.toList()),
                "created_at", num(receipt, "created_at"), "updated_at", num(receipt, "updated_at"), "paid_at", num(receipt, "paid_at"),
                "community", jo("id", intOf(str(community, "id")), "name", str(community, "name"),
                        "slug", str(community, "slug"), "currency_symbol", str(community, "currency_symbol")),
                "buyer", d.user(str(receipt, "buyer_id"), viewer), "seller", d.user(str(receipt, "seller_id"), viewer),
                "metadata", jo("buyer", party, "seller", party), "total_price_in_cents", cents,
                "amount_charged_in_cents", wallet ? cents : 0, "wallet_balance_used_in_cents", wallet ? cents : 0,
                "promo_balance_used_in_cents", 0);
    }

    private JsonObject receiptResponse(JsonObject receipt, String viewer) {
        final JsonObject json = receiptJson(receipt, viewer);
        return jo("transaction_receipt", json, "metadata", json.get("metadata"));
    }

    private Object receipts(Req r) {
        final List<JsonObject> mine = d.receipts.values().stream()
                .filter(x -> r.me.equals(str(x, "seller_id")) || r.me.equals(str(x, "buyer_id")))
                .sorted(Comparator.comparingDouble((JsonObject x) -> num(x, "id")).reversed()).collect(Collectors.toList());
        final int page = Math.max(1, r.qi("page", 1));
        return jo("transaction_receipts", mine.stream().skip((page - 1L) * 20).limit(20).map(x -> receiptJson(x, r.me))
                .collect(Collectors.toList()), "next_url", mine.size() > page * 20 ? r.pageUrl(page + 1) : null);
    }

    private Object updateReceipt(Req r) {
        final JsonObject receipt = receipt(r);
        final JsonObject in = r.json();
        if (in.has("payment_method")) {
            receipt.add("payment_method", in.get("payment_method"));
        }
        if (in.has("status")) {
            receipt.add("status", in.get("status"));
        }
        receipt.addProperty("updated_at", now());
        if (num(receipt, "status") == 2) {
            // A cancelled receipt gives its items back: their sales are undone.
            final List<JsonObject> list = d.transactions.values().stream()
                    .filter(t -> str(receipt, "id").equals(str(t, "receipt_id"))).collect(Collectors.toList());
            final JsonObject json = receiptJson(receipt, r.me);
            list.forEach(t -> {
                d.transactions.remove(str(t, "id"));
                d.syncItemStatus(str(t, "item_id"));
            });
            return jo("transaction_receipt", json, "metadata", json.get("metadata"));
        }
        return receiptResponse(receipt, r.me);
    }

    private Object createMeetup(Req r) {
        final JsonObject in = r.json();
        need(d.users.get(str(in, "other_user_id")));
        if (num(in, "scheduled_at") <= 0) {
            throw invalid("Meetup time can't be blank");
        }
        final String id = d.newId();
        final JsonObject meetup = jo("id", Integer.parseInt(id), "user_id", r.me, "other_user_id", str(in, "other_user_id"),
                "scheduled_at", (long) num(in, "scheduled_at"), "location", str(in, "location"), "status", 0);
        d.meetups.put(id, meetup);
        return jo("meetup", d.meetup(meetup, r.me));
    }

    private Object updateMeetup(Req r) {
        final JsonObject meetup = need(d.meetups.get(r.arg(0)));
        if (!r.me.equals(str(meetup, "user_id")) && !r.me.equals(str(meetup, "other_user_id"))) {
            throw new Fail(403, "Not your meetup");
        }
        final JsonObject in = r.json();
        if (num(in, "scheduled_at") > 0) {
            meetup.addProperty("scheduled_at", (long) num(in, "scheduled_at"));
        }
        put(meetup, "location", str(in, "location"));
        return jo("meetup", d.meetup(meetup, r.me));
    }

    // ---- MaxSold -------------------------------------------------------------------------------

    private Object maxsoldSales(Req r) {
        final String state = r.q("state");
        final String now = java.time.Instant.ofEpochSecond(now()).toString();
        return maxsoldPage(r, maxsold(r, d.maxsoldSales.stream(), s -> state == null
                || "open".equals(state) == (str(s, "close_time") == null || str(s, "close_time").compareTo(now) > 0)), s -> {
            final Integer popular = r.q("popular_items_limit") == null ? null : r.qi("popular_items_limit", 0);
            if (popular != null && s.has("popular_items")) {
                final JsonArray trimmed = new JsonArray();
                list(s, "popular_items").stream().limit(popular).forEach(trimmed::add);
                s.add("popular_items", trimmed);
            }
            return s;
        });
    }

    private Object maxsoldListings(Req r) {
        final double min = r.q("price_min") == null ? -1 : r.qd("price_min");
        final double max = r.q("price_max") == null ? Double.MAX_VALUE : r.qd("price_max");
        final double bidsMin = r.q("bid_count_min") == null ? -1 : r.qd("bid_count_min");
        final double bidsMax = r.q("bid_count_max") == null ? Double.MAX_VALUE : r.qd("bid_count_max");
        // A similarity search: a lot matches by its title's words or by a category the query names.
        return maxsoldPage(r, maxsold(r, d.maxsoldListings.stream(), l -> (titleMatches(l, r.q("query"))
                || r.q("query") != null && obj(l, "generated_details") != null && obj(l, "generated_details")
                .getAsJsonArray("categories").contains(new JsonPrimitive(r.q("query").trim().toLowerCase())))
                && num(obj(l, "current_bid"), "bid_amount") >= min && num(obj(l, "current_bid"), "bid_amount") <= max
                && num(l, "am_bid_count") >= bidsMin && num(l, "am_bid_count") <= bidsMax), l -> l);
    }

    /**
     * One page of found entries as the MaxSold answers carry them: data, total and has_next_page.
     * page_number counts from 0, as the app's callers send it.
     */
    private static JsonObject maxsoldPage(Req r, List<JsonObject> found, java.util.function.UnaryOperator<JsonObject> shape) {
        final int limit = Math.max(1, r.qi("limit", 20)), page = Math.max(0, r.qi("page_number", 0));
        final List<JsonObject> shown = found.stream().skip((long) page * limit).limit(limit).map(shape)
                .collect(Collectors.toList());
        return jo("data", shown, "total", found.size(), "has_next_page", found.size() > (long) (page + 1) * limit);
    }

    /**
     * MaxSold entries in the asked country, within the radius of the point (0 or none: anywhere),
     * distance filled in, sorted (distance, else closing time).
     */
    private List<JsonObject> maxsold(Req r, Stream<JsonObject> source, Predicate<JsonObject> more) {
        final String country = r.q("country");
        final boolean located = r.q("latitude") != null && r.q("longitude") != null;
        final double radius = r.q("radius_meters") == null || r.qd("radius_meters") <= 0 ? Double.MAX_VALUE : r.qd("radius_meters");
        final List<JsonObject> found = source.map(JsonObject::deepCopy).filter(more).filter(x -> {
            final JsonObject address = obj(x, "address");
            if (located) {
                final JsonObject at = obj(address, "lat_lng");
                x.addProperty("distance_meters", Math.round(km(r.qd("latitude"), r.qd("longitude"), num(at, "lat"), num(at, "lng")) * 1000));
            }
            return (country == null || country.equalsIgnoreCase(str(address, "country_code")))
                    && num(x, "distance_meters") <= radius;
        }).sorted(r.q("sort") != null && r.q("sort").startsWith("distance") ? Comparator.comparingDouble(x -> num(x, "distance_meters"))
                : Comparator.comparing(x -> String.valueOf(str(x, "close_time")))).collect(Collectors.toList());
        return found;
    }

    // ---- plumbing ------------------------------------------------------------------------------

    private void on(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, segments(path.startsWith("/") ? path : API + path), auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            final String raw = ex.getRequestURI().getRawPath();
            final byte[] body = ex.getRequestBody().readAllBytes();
            if (raw.startsWith("/" + BUCKET + "/")) {
                s3(ex, URLDecoder.decode(raw.substring(BUCKET.length() + 2).replace("+", "%2B"), StandardCharsets.UTF_8), body);
                return;
            }
            if (PAGES.containsKey(raw)) {
                page(ex, raw);
                return;
            }
            int status = 200;
            Object result;
            try {
                if (killswitch != null && raw.startsWith(API)) {
                    throw new Fail(426, killswitch);
                }
                result = dispatch(ex, raw, body);
            } catch (Fail fail) {
                status = fail.status;
                result = fail.body;
            } catch (RuntimeException e) {
                status = 500;
                result = jo("error", error(500, String.valueOf(e)));
                e.printStackTrace();
            }
            if (result == null) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            final byte[] out = gson.toJson(result instanceof JsonElement ? result : json(result)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream stream = ex.getResponseBody()) {
                stream.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** A plain page; the top member program's rules list the goals in the seed's settings. */
    private void page(HttpExchange ex, String raw) throws IOException {
        final StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(PAGES.get(raw)).append("</title></head><body><h1>").append(PAGES.get(raw)).append("</h1><ul>");
        synchronized (d) {
            d.settings.entrySet().stream().filter(e -> raw.startsWith("/top_members/") && e.getKey().startsWith("top_member_"))
                    .forEach(e -> html.append("<li>").append(e.getKey().substring(11).replace('_', ' ')).append(": ")
                            .append(e.getValue().getAsString()).append("</li>"));
        }
        final byte[] out = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream stream = ex.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object dispatch(HttpExchange ex, String raw, byte[] body) {
        final List<String> path = segments(raw);
        synchronized (d) {
            boolean pathKnown = false;
            for (Route route : routes) {
                final List<String> args = route.match(path);
                if (args == null) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(ex.getRequestMethod())) {
                    final Req r = new Req(ex, raw, args, body);
                    if (route.auth && r.me == null) {
                        throw new Fail(401, "Sign in first");
                    }
                    return route.handler.handle(r);
                }
            }
            throw pathKnown ? new Fail(405, "Method not allowed") : new Fail(404, "No such route");
        }
    }

    private static List<String> segments(String path) {
        final List<String> list = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return list;
    }

    private JsonObject user(Req r) {
        return d.users.get(r.me);
    }

    /** The path's user id when it is the signed-in user's own. */
    private String self(Req r) {
        if (!r.arg(0).equals(r.me)) {
            throw new Fail(403, "Only your own account");
        }
        return r.me;
    }

    private void admin(Req r, String communityId) {
        need(d.communities.get(communityId));
        if (!d.isAdmin(communityId, r.me)) {
            throw new Fail(403, "Only the community's admins can do that");
        }
    }

    private static <T> T need(T found) {
        if (found == null) {
            throw new Fail(404, "Not found");
        }
        return found;
    }

    private static <T> List<T> needSome(List<T> found) {
        if (found.isEmpty()) {
            throw new Fail(404, "Nothing open between you two");
        }
        return found;
    }

    /** A numeric id as a number, for the models that read ids as int; 0 for one that isn't. */
    static int intOf(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object done(Object ignored) {
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject error(int code, String message) {
        return jo("code", code, "message", message);
    }

    static Fail invalid(String message) {
        return unprocessable(error(INVALID, message));
    }

    static Fail unprocessable(JsonObject error) {
        return new Fail(422, jo("error", error, "errors", List.of(error)));
    }

    private static Object failIf(JsonObject error) {
        if (error != null) {
            throw unprocessable(error);
        }
        return null;
    }

    private static double[] range(String text) {
        final String[] parts = text.split(",");
        final double a = Double.parseDouble(parts[0].trim()), b = Double.parseDouble(parts[parts.length - 1].trim());
        return new double[] {Math.min(a, b), Math.max(a, b)};
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        final double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final List<String> segments;
        final boolean auth;
        final Handler handler;

        Route(String method, List<String> segments, boolean auth, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.auth = auth;
            this.handler = handler;
        }

        /** The values of the {} segments when the path fits, else null. */
        List<String> match(List<String> path) {
            if (path.size() != segments.size()) {
                return null;
            }
            final List<String> args = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                if (segments.get(i).equals("{}")) {
                    args.add(path.get(i));
                } else if (!segments.get(i).equals(path.get(i))) {
                    return null;
                }
            }
            return args;
        }
    }

    /** An answer other than success: the status and the body the app's error handling reads. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;

        Fail(int status, String message) {
            this(status, jo("error", error(status, message)));
        }

        Fail(int status, JsonObject body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** One request: path arguments, query and form fields, JSON body and the signed-in user (null for a guest). */
    final class Req {
        final String rawPath, rawQuery, me;
        final List<String> args;
        final Map<String, List<String>> query, form;
        private final byte[] body;

        Req(HttpExchange ex, String rawPath, List<String> args, byte[] body) {
            this.rawPath = rawPath;
            this.rawQuery = ex.getRequestURI().getRawQuery();
            this.args = args;
            this.body = body;
            this.query = fields(rawQuery);
            final String type = ex.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.contains("x-www-form-urlencoded")
                    ? fields(new String(body, StandardCharsets.UTF_8)) : Map.of();
            final String auth = ex.getRequestHeaders().getFirst("Authorization");
            final String token = auth == null ? null : auth.replaceFirst("^Token token=", "").replace("\"", "").trim();
            this.me = token == null ? null : d.tokens.get(token);
        }

        String arg(int i) {
            return args.get(i);
        }

        String q(String name) {
            final List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> qs(String name) {
            return query.getOrDefault(name, List.of());
        }

        int qi(String name, int fallback) {
            return q(name) == null ? fallback : (int) Double.parseDouble(q(name));
        }

        double qd(String name) {
            return q(name) == null ? 0 : Double.parseDouble(q(name));
        }

        String f(String name) {
            final List<String> values = form.get(name);
            return values == null ? null : values.get(0);
        }

        double fd(String name) {
            try {
                return f(name) == null ? 0 : Double.parseDouble(f(name));
            } catch (NumberFormatException e) {
                throw invalid(name + " is not a number");
            }
        }

        /** The JSON body as an object; an empty object for none (the "" some POST routes send). */
        JsonObject json() {
            try {
                final JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** This request's URL with the page query field set to the given page. */
        String pageUrl(int page) {
            final StringBuilder url = new StringBuilder(d.base + rawPath + "?");
            query.forEach((name, values) -> {
                if (!name.equals("page")) {
                    values.forEach(v -> url.append(enc(name)).append('=').append(enc(v)).append('&'));
                }
            });
            return url.append("page=").append(page).toString();
        }

        private Map<String, List<String>> fields(String text) {
            final Map<String, List<String>> map = new HashMap<>();
            if (text != null && !text.isEmpty()) {
                for (String part : text.split("&")) {
                    final int eq = part.indexOf('=');
                    final String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                    final String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                    map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                }
            }
            return map;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

package dealsserver;

// Stand-in for the third-party deals service (RedFlagDealsService), which can't be had here. It
// serves the service's two routes on 127.0.0.1 from the data it is given:
//   GET location?latitude=..&longitude=..  -> the listed place nearest the point: {"city","province"}
//   GET offers?...&city=..&province=..&page=..&per_page=..  -> that place's offers, latest first, paged:
//       {"offers":[...], "pager":{"page":p,"total_pages":n}}
// Each answer is sent the way the app's RedFlagDealsDecryptInterceptor reads it: an
// application/octet-stream body of an 8-byte IV and the Blowfish/CBC ciphertext of the SHA-1 digest
// of the JSON followed by the JSON (padded with spaces to whole blocks), under a Base64 key that is
// a setting of the caller, never one written here. A request without the Basic credentials it was
// given (when given) gets 401.
//
// Data (dealsserver/deals.json is a sample): {"locations":[{"city","province","latitude",
// "longitude"}], "offers":[{deal fields as the app's Deal reads them, plus "city" and "province"}]}.
//
// In the same JVM: new DealsServer(key, user, password).start(0, dataJson) ... url() ... stop().
// On its own: mvn -q exec:java -Dexec.mainClass=dealsserver.DealsServer \
//     -Dexec.args="8081 stubs/dealsserver/deals.json <base64-key> [user password]"

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DealsServer {

    static final int DEFAULT_PER_PAGE = 15;
    private static final int BLOCK = 8;
    private static final int DIGEST = 20;

    private final byte[] key;
    private final String expectedAuthorization;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService executor;
    private JsonArray locations = new JsonArray();
    private JsonArray offers = new JsonArray();

    /**
     * @param base64Key the Blowfish key, Base64 (as the app's decryption-key setting holds it)
     * @param username  the Basic user the app must send, or null to take any request
     * @param password  its password
     */
    public DealsServer(String base64Key, String username, String password) {
        this.key = Base64.getDecoder().decode(base64Key);
        if (key.length < 4 || key.length > 56) {
            throw new IllegalArgumentException("A Blowfish key is 4 to 56 bytes");
        }
        this.expectedAuthorization = username == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
    }

    /** A fresh random key, Base64, for a run that sets the app's decryption key to it. */
    public static String generateKey() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: DealsServer PORT DATA_JSON BASE64_KEY [USER PASSWORD]");
            System.exit(2);
        }
        DealsServer server = new DealsServer(args[2], args.length > 3 ? args[3] : null,
                args.length > 4 ? args[4] : null);
        server.start(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("Deals stand-in on " + server.url());
    }

    /** Serves dataJson on port (0 picks a free one). */
    public synchronized DealsServer start(int port, String dataJson) throws IOException {
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        locations = data.has("locations") ? data.getAsJsonArray("locations") : new JsonArray();
        offers = data.has("offers") ? data.getAsJsonArray("offers") : new JsonArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app's deals base-URL setting, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, null);
                return;
            }
            if (expectedAuthorization != null
                    && !expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, null);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject answer;
            if (path.endsWith("/location")) {
                answer = location(query);
            } else if (path.endsWith("/offers")) {
                answer = offers(query);
            } else {
                send(exchange, 404, null);
                return;
            }
            if (answer == null) {
                send(exchange, 404, null);
            } else {
                send(exchange, 200, encrypt(gson.toJson(answer).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, null);
        } catch (GeneralSecurityException e) {
            send(exchange, 500, null);
        }
    }

    /** The listed place nearest the point. */
    private JsonObject location(Map<String, String> query) {
        double latitude = Double.parseDouble(query.getOrDefault("latitude", "0"));
        double longitude = Double.parseDouble(query.getOrDefault("longitude", "0"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : locations) {
            JsonObject place = element.getAsJsonObject();
            double dLat = place.get("latitude").getAsDouble() - latitude;
            double dLon = (place.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("city", nearest.get("city"));
        answer.add("province", nearest.get("province"));
        return answer;
    }

    /** The place's offers, latest first, one page of them. */
    private JsonObject offers(Map<String, String> query) {
        String city = query.getOrDefault("city", "");
        String province = query.getOrDefault("province", "");
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", String.valueOf(DEFAULT_PER_PAGE))));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            if (matches(offer, "city", city) && matches(offer, "province", province)) {
                found.add(offer);
            }
        }
        if ("latest".equals(query.get("sort_type"))) {
            found.sort(Comparator.comparingLong((JsonObject o) -> o.has("published_at") ? o.get("published_at").getAsLong() : 0L).reversed());
        }
        int totalPages = (found.size() + perPage - 1) / perPage;
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            shown.add(found.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", page);
        pager.addProperty("total_pages", totalPages);
        JsonObject answer = new JsonObject();
        answer.add("offers", shown);
        answer.add("pager", pager);
        return answer;
    }

    private static boolean matches(JsonObject offer, String field, String wanted) {
        return wanted.isEmpty() || (offer.has(field) && wanted.equalsIgnoreCase(offer.get(field).getAsString()));
    }

    /**
     * IV (8 bytes), then Blowfish/CBC/NoPadding of SHA-1(json) + json + spaces up to a whole block.
     */
    byte[] encrypt(byte[] json) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(json);
        int length = DIGEST + json.length;
        int padded = (length + BLOCK - 1) / BLOCK * BLOCK;
        byte[] plain = new byte[padded];
        System.arraycopy(digest, 0, plain, 0, DIGEST);
        System.arraycopy(json, 0, plain, DIGEST, json.length);
        for (int i = length; i < padded; i++) {
            plain[i] = ' ';
        }
        byte[] iv = new byte[BLOCK];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] body = new byte[BLOCK + encrypted.length];
        System.arraycopy(iv, 0, body, 0, BLOCK);
        System.arraycopy(encrypted, 0, body, BLOCK, encrypted.length);
        return body;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.put(name, value);
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}

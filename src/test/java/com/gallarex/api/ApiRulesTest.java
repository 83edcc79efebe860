/*
 * Starts one loopback HTTP server per class and points the app at it with a system property. Each
 * test fills ANSWERS with the responses it needs, calls the app's real singletons (GallaRexApi,
 * UserStore, the event bus, Room), then reads SEEN for the headers each request carried. @Before
 * empties both maps, so neither answers nor recorded requests carry over between tests. The tests
 * cover request headers, sign-out on a revoked token, mapping a 422 response to its errors, and
 * the user surviving a rebuilt store.
 */
package com.gallarex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallarex.api.error.Error;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.application.ApplicationModule;
import com.gallarex.arch.AppDatabase;
import com.gallarex.authentication.event.UserTokenRevokedEvent;
import com.gallarex.model.User;
import com.gallarex.onboarding.view.LandingActivity;
import com.gallarex.util.SharedPrefsUtil;
import com.google.gson.Gson;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.TestHipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * The rules of the app's client that every job rests on, through the Application's own graph
 * (GallaRexApi, its interceptors, UserStore and Room), against a small server whose answers each
 * test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    /**
     * Path to {status code, JSON body}. A concurrent map, because the server's thread reads it
     * while the test thread writes.
     */
    private static final Map<String, String[]> ANSWERS = new ConcurrentHashMap<>();
    /**
     * Keyed "METHOD path", e.g. "GET /api/v1/users/current"; a second request to the same key
     * replaces the first one's headers.
     */
    private static final Map<String, Headers> SEEN = new ConcurrentHashMap<>();
    private static HttpServer http;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            final String path = ex.getRequestURI().getPath();
            SEEN.put(ex.getRequestMethod() + " " + path, ex.getRequestHeaders());
            // Any path a test did not set answers 404 with "{}".
            final String[] answer = ANSWERS.getOrDefault(path, new String[] {"404", "{}"});
            final byte[] out = answer[1].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count, so bodies with
            // non-ASCII text are framed correctly.
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), out.length);
            try (OutputStream stream = ex.getResponseBody()) {
                stream.write(out);
            }
        });
        http.start();
        // The real port is known only after binding.
        System.setProperty("gallarex.baseUrl", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        http.stop(0);
        // Cleared so later test classes don't try to reach the stopped server.
        System.clearProperty("gallarex.baseUrl");
    }

    @Before
    public void forgetAnswers() {
        ANSWERS.clear();
        SEEN.clear();
    }

    /**
     * Records each UserTokenRevokedEvent posted on the app's bus. The list is copy-on-write, so it
     * can be read while events are added.
     */
    public static class Revocations {
        final List<UserTokenRevokedEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(UserTokenRevokedEvent event) {
            events.add(event);
        }
    }


    /**
     * Built through Gson from snake_case JSON, so fields are filled as a server answer would fill
     * them, with one active membership in community "1". The id and token are pasted in unescaped,
     * so they must not contain quotes.
     */
    private static User user(String id, String token) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"first_name\":\"Ada\",\"last_name\":\"Moreau\","
                + "\"api_token\":\"" + token + "\",\"memberships\":[{\"community_id\":\"1\",\"status\":\"active\"}]}",
                User.class);
    }

    /**
     * Polls every 20 ms for up to 10 s and fails on timeout. Each round runs pending main-looper
     * tasks, so work posted to the main thread can finish.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCallGoesToItsRouteWithTheTokenAndDeviceId() {
        ANSWERS.put("/api/v1/users/current", new String[] {"200", "{\"user\":{\"id\":\"7\",\"first_name\":\"Ann\"}}"});
        // This token should come back as the header "Token token=tok-7".
        UserStore.getInstance().setUser(user("7", "tok-7"));

        // blockingGet waits for the response, so SEEN already holds the request's headers after
        // this line.
        assertEquals("Ann", GallaRexApi.getInstance().getCurrentUser().blockingGet().getFirstName());

        final Headers headers = SEEN.get("GET /api/v1/users/current");
        assertEquals("Token token=tok-7", headers.getFirst("Authorization"));
        // Computes the device id the same way again; equality shows the header carries it.
        assertEquals(new UniqueDeviceIdProvider(HipYardApplication.getInstance()).getUniqueDeviceId(),
                headers.getFirst("X-Device-Id"));
        assertEquals("android", headers.getFirst("X-Platform"));
    }

    @Test
    public void aRevokedTokenSignsOutToTheLandingScreen() throws Exception {
        ANSWERS.put("/api/v1/users/current", new String[] {"401", "{\"error\":{\"code\":401,\"message\":\"Sign in first\"}}"});
        ANSWERS.put("/api/v1/users/authenticate", new String[] {"401", "{\"error\":{\"code\":401,\"message\":\"Wrong password\"}}"});
        final Revocations listener = new Revocations();
        final List<UserTokenRevokedEvent> revoked = listener.events;
        final EventBus bus = HipYardApplication.getInstance().getEventBus();
        bus.register(listener);
        UserStore.getInstance().setUser(user("7", "tok-gone"));

        // The 401 reaches the caller as an HttpException, while the sign-out completes separately;
        // waitFor runs the looper until the token is gone.
        GallaRexApi.getInstance().getCurrentUser().test().awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        waitFor(() -> !UserStore.getInstance().hasApiToken());

        assertEquals("/api/v1/users/current", revoked.get(0).getPath());
        // The started Landing screen is recorded on the application context, and CLEAR_TASK shows
        // the old back stack is dropped.
        final Intent next = shadowOf(HipYardApplication.getInstance()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A refused sign-in carries no token: it is the log-in screen's to answer, not a revocation.
        GallaRexApi.getInstance().authenticateWithEmail("ada@example.com", "nope").test()
                .awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        // Runs any posted event delivery before counting, so a second revocation would show up
        // here.
        ShadowLooper.idleMainLooper();
        // Still only the event from /users/current.
        assertEquals(1, revoked.size());
        bus.unregister(listener);
    }

    @Test
    public void anUnprocessableAnswerBecomesItsErrors() {
        ANSWERS.put("/api/v1/public/validate_email", new String[] {"422",
                "{\"error\":{\"code\":1003,\"message\":\"Email has already been taken\"},"
                        + "\"errors\":[{\"code\":1003,\"message\":\"Email has already been taken\"}]}"});

        final TestObserver<Void> observer = GallaRexApi.getInstance().validateEmail("ada@example.com").test();
        observer.awaitDone(10, TimeUnit.SECONDS).assertError(UnprocessableEntityException.class);

        // The list comes from the "errors" array of the body.
        final List<?> errors = ((UnprocessableEntityException) observer.errors().get(0)).getErrors();
        assertEquals(1, errors.size());
        assertEquals(1003, ((Error) errors.get(0)).code);
        // Expects an Error's string form to be its message.
        assertEquals("Email has already been taken", String.valueOf(errors.get(0)));
        // Signed out, the call goes without a token.
        assertNull(SEEN.get("POST /api/v1/public/validate_email").getFirst("Authorization"));
    }

    @Test
    public void theStoredUserSurvivesARestartThroughRoom() throws Exception {
        final HipYardApplication app = HipYardApplication.getInstance();
        // The test reads the stored user straight from this database, bypassing the store.
        final AppDatabase database = ApplicationModule.provideAppDatabase(app);
        UserStore.getInstance().setUser(user("7", "tok-7"));
        // setUser writes in the background, so this polls until the row appears.
        waitFor(() -> stored(database) != null);

        restartUserStore(app, database);
        final UserStore restarted = UserStore.getInstance();
        assertEquals("tok-7", restarted.getApiToken());
        assertEquals("Ada", restarted.getUser().getFirstName());
        assertEquals("1", restarted.getUser().getMembershipList().get(0).getCommunityId());

        restarted.logout();
        // After logout the row remains, with a null apiToken; the check dereferences the row, so a
        // deleted row would fail here.
        waitFor(() -> stored(database).apiToken == null);
        restartUserStore(app, database);
        assertFalse(UserStore.getInstance().hasApiToken());
    }

    private static User stored(AppDatabase database) {
        // Runs the query on the io scheduler and blocks, since Room by default refuses queries on
        // the main thread.
        return database.userDao().getCurrent().subscribeOn(Schedulers.io()).blockingGet();
    }

    /** A new process: the store is built again over the database the last one wrote. */
    private static void restartUserStore(HipYardApplication app, AppDatabase database) throws Exception {
        // Clears the static singleton by reflection, so initialize builds a new store that must
        // load everything from prefs and the database.
        final Field instance = UserStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final SharedPrefsUtil prefs = app.getApplicationComponent().getSharedPrefsUtil();
        // Reuses the app's prefs, database and bus, as a restarted process would.
        UserStore.initialize(prefs, database, app.getEventBus());
    }
}

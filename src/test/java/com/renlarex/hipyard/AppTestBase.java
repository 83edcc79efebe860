package com.renlarex.hipyard;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.User;
import com.renlarex.hipyard.member.UserStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app as it joins itself (its Application from the manifest, its Dagger graph) against
 * the stand-in server, started with the sample seed before the Application is made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The real-time channel names its address here only when the port after the server's is
        // taken; a name left by an earlier class's server would point at one that has stopped.
        System.clearProperty("gallarex.realtimeUrl");
        server = new StubServer().start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty("gallarex.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in through the app's own client and keeps the user as the log-in screen does. */
    protected static User signIn(String email, String password) {
        User user = GallaRexApi.getInstance().authenticateWithEmail(email, password).blockingGet().user;
        UserStore.getInstance().setUser(user);
        return user;
    }

    /** Lets the network and the main thread run until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Starts, up to resumed, the activity an intent names, as the system would. */
    protected static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown under view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether the view with id shows a text that contains text. */
    protected static boolean shows(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        return view != null && texts(view).stream().anyMatch(t -> t.contains(text));
    }
}

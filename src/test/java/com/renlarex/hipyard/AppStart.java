package com.renlarex.hipyard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.User;
import com.renlarex.hipyard.member.UserStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StubServer;

/**
 * Starts the app under Robolectric, its host, the way a user opens it: the stand-in server starts
 * with the sample seed, the base-URL setting points the app at it, the Application comes from the
 * manifest and the launcher activity opens. It writes target/start/screen.png and the screen's
 * visible texts to target/start/screen.txt. With -Dstart.user and -Dstart.password it first signs
 * in as that seeded user, a returning member with their home community picked. Not a test: the
 * README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty("gallarex.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String email = System.getProperty("start.user");
        if (email != null) {
            User user = GallaRexApi.getInstance()
                    .authenticateWithEmail(email, System.getProperty("start.password", "")).blockingGet().user;
            UserStore.getInstance().setUser(user);
            // A returning member: the home community is the one picked.
            HipYardApplication.getInstance().setCurrentCommunity(
                    GallaRexApi.getInstance().getCommunity(user.homeCommunityId).blockingGet());
        }
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                Class.forName(mainActivityName()).asSubclass(Activity.class)).setup();
        Activity shown = settle(launcher.get());
        write(shown);
    }

    private static String mainActivityName() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        int launcher = manifest.indexOf("android.intent.category.LAUNCHER");
        int start = manifest.lastIndexOf("<activity android:name=\"", launcher) + "<activity android:name=\"".length();
        return manifest.substring(start, manifest.indexOf('"', start));
    }

    /** Follows the activities the screen starts until one stays, letting the network answer. */
    private static Activity settle(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {
            idle();
            android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collectTexts(root, texts);
        Files.write(new File(dir, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

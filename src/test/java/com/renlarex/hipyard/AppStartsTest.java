package com.renlarex.hipyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.api.ApiRulesTest;
import com.gallarex.api.GallaRexApi;
import com.gallarex.main.view.MainActivity;
import com.gallarex.main.view.SplashScreenActivity;
import com.gallarex.onboarding.view.LandingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app starts from its manifest as a user opens it: the Application's onCreate runs whole, and
 * the launcher leads a visitor to the landing screen and a member to the main screen with their
 * community's feed from the stand-in server.
 */
public class AppStartsTest extends AppTestBase {

    /** Opens the activity the manifest names as the launcher and follows the one it starts. */
    private static Activity launchAndFollow() throws Exception {
        final HipYardApplication app = HipYardApplication.getInstance();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        final Activity launcher = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertTrue(launcher.isFinishing());
        final Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static List<String> shownTexts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void aSignedOutStartReachesTheLandingScreen() throws Exception {
        final HipYardApplication app = HipYardApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The last steps of onCreate: listening on the bus and the billing client.
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertNotNull(app.getBillingClient());

        final Activity shown = launchAndFollow();

        assertEquals(LandingActivity.class, shown.getClass());
        assertTrue(shown.findViewById(R.id.landing_login_button).isShown());
        assertTrue(shown.findViewById(R.id.landing_signup_button).isShown());
    }

    @Test
    public void aSignedInStartReachesTheMainScreenWithTheCommunityFeed() throws Exception {
        // A returning member: signed in, with the community picked after the last sign-in.
        signIn("ada@example.com", "password1");
        HipYardApplication.getInstance().setCurrentCommunity(GallaRexApi.getInstance().getCommunity("1").blockingGet());

        final Activity shown = launchAndFollow();

        assertEquals(MainActivity.class, shown.getClass());
        final View root = shown.getWindow().getDecorView();
        waitFor(() -> shownTexts(root, new ArrayList<>()).contains("Mid-century armchair"));
        final List<String> texts = shownTexts(root, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Leslieville Buy & Sell"));
        assertFalse(texts.contains("Bookshelf, white, 5 shelves"));
    }
}

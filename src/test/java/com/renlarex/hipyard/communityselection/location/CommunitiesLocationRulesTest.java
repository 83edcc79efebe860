/*
 * Shows the error dialog fragment on a bare FragmentActivity, then recreates that activity and
 * checks that the restored copy, which has no dialog, removes itself; the looper is idled after
 * each step so pending fragment transactions run before the manager is asked.
 */
package com.renlarex.hipyard.communityselection.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The community map's Play Services error dialog, which only a device without the services
 * brings up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitiesLocationRulesTest {

    @Test
    public void theErrorDialogShowsAndARecreatedCopyGoesQuietly() {
        // setup() takes the host to resumed, so the fragment manager can commit the show.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommunitiesLocationFragment.ErrorDialogFragment error = new CommunitiesLocationFragment.ErrorDialogFragment();
        error.setDialog(new Dialog(host.get()));
        error.show(host.get().getSupportFragmentManager(), "error");
        // show() commits asynchronously; idling the main looper runs that transaction before the
        // lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(host.get().getSupportFragmentManager().findFragmentByTag("error"));

        host.recreate(); // a rotation: the copy has no dialog to show
        // Lets the restored copy's removal go through before asserting it is gone.
        ShadowLooper.idleMainLooper();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("error"));
    }
}

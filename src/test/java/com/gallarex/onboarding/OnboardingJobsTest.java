/*
 * Drives the sign-in and onboarding screens end to end under Robolectric. Each test builds an
 * activity from its intent with start, types into and clicks its views, and uses waitFor to wait
 * on network answers that arrive asynchronously. It then checks the next started activity, the
 * errors shown, and the user held by UserStore or read back through GallaRexApi. signIn, server,
 * start, waitFor, shows and texts are inherited from AppTestBase, and the private helpers at the
 * end wrap view lookups and taps.
 */
package com.gallarex.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.passwordreset.view.PasswordResetActivity;
import com.gallarex.authentication.view.AuthenticationActivity;
import com.gallarex.authentication.view.LoginCredentialsActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.main.view.SplashScreenActivity;
import com.gallarex.model.Membership;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.onboarding.communitylist.view.OnboardingCommunitySelectionActivity;
import com.gallarex.onboarding.view.CommunitySubscriptionSuccessFragment;
import com.gallarex.onboarding.view.EmailSignupActivity;
import com.gallarex.onboarding.view.LandingActivity;
import com.gallarex.onboarding.view.PrioritizedCategoriesActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentWithToolBarActivity;
import com.renlarex.hipyard.member.UserStore;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Sign-in and onboarding, each job from where the app opens it, against the stand-in server. */
public class OnboardingJobsTest extends AppTestBase {

    /**
     * Application context, used to build every intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherSendsVisitorsToLandingAndMembersToMain() {
        // The same launch intent is started twice. With no one signed in it leads to landing, and
        // after signIn it leads to main.
        Intent launch = new Intent(context, SplashScreenActivity.class);
        assertEquals(LandingActivity.class.getName(), nextScreen(start(launch)));
        signIn("ben@example.com", "password2");
        assertEquals(MainActivity.class.getName(), nextScreen(start(launch)));
    }

    @Test
    public void landingLeadsToSignUpAndLogIn() {
        Activity landing = start(LandingActivity.createIntent(context, true));
        // Both buttons are tapped on one landing activity; nextScreen takes each started intent
        // off the queue, so the second check sees the login intent.
        click(landing, R.id.landing_signup_button);
        assertEquals(EmailSignupActivity.class.getName(), nextScreen(landing));
        click(landing, R.id.landing_login_button);
        assertEquals(AuthenticationActivity.class.getName(), nextScreen(landing));
    }

    @Test
    public void logInWithEmailOpensHerHomeCommunity() {
        Activity choice = start(AuthenticationActivity.createIntent(context));
        click(choice, R.id.authentication_choice_email_login_button);
        // The login intent is taken from the choice screen and started as its own activity.
        Intent loginIntent = shadowOf(choice).getNextStartedActivity();
        Activity login = start(loginIntent);
        logIn(login, "ada@example.com", "password1");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserStore.getInstance().getUser().getId());
        // The two activities were started separately, so the login result is handed back to the
        // choice screen by hand before it moves on.
        shadowOf(choice).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(choice).peekNextStartedActivity() != null);
        AppCompatActivity main = (AppCompatActivity) start(shadowOf(choice).getNextStartedActivity());
        // The screen that stays: her home community's feed.
        waitFor(() -> shows(main, R.id.fragment_feed_adapter_view, "Refurbished laptop, 14 inch"));
        // The action bar title is the home community's name.
        assertEquals("Leslieville Buy & Sell", String.valueOf(main.getSupportActionBar().getTitle()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void askingToJoinAClosedCommunityEndsOnTheCommunitiesNearThePlaceGiven() {
        signIn("eve@example.com", "password5");
        // These coordinates lead to a closed community, so joining leaves the membership for
        // community "2" pending.
        Activity selection = start(OnboardingCommunitySelectionActivity.createIntentWithCriteria(context,
                new LocationSearchCriteria(43.6703, -79.4072)));
        waitFor(() -> selection.findViewById(R.id.fragment_communities_single_title) != null);
        assertEquals("The Annex Swap", ((TextView) selection.findViewById(R.id.fragment_communities_single_title)).getText().toString());
        click(selection, R.id.fragment_communities_single_join);
        assertEquals(PrioritizedCategoriesActivity.class.getName(), nextScreen(selection));
        assertEquals(Membership.Status.PENDING, UserStore.getInstance().getUser().getMembershipStatusForCommunity("2"));

        // No community she may open yet: the main screen hands over to the communities near her.
        Activity main = start(MainActivity.createIntent(context));
        // With only a pending membership, main finishes itself and starts the communities screen,
        // which is then started here and must list both communities.
        waitFor(main::isFinishing);
        Activity communities = start(shadowOf(main).getNextStartedActivity());
        waitFor(() -> texts(communities.getWindow().getDecorView())
                .containsAll(List.of("The Annex Swap", "Leslieville Buy & Sell")));
    }

    @Test
    public void refusedLogInKeepsTheFormWithTheServersMessage() {
        Activity login = start(LoginCredentialsActivity.createIntent(context));
        logIn(login, "", "");
        // Empty fields fail at once without waitFor, so this check runs before any server answer.
        assertEquals(login.getString(R.string.authentication_error_email_required), error(login, R.id.authentication_edit_text_email));
        logIn(login, "ada@example.com", "wrong-password");
        // The wrong-password error comes back asynchronously, so the test waits for it before
        // comparing.
        waitFor(() -> error(login, R.id.authentication_edit_text_password) != null);
        assertEquals("Wrong email or password", error(login, R.id.authentication_edit_text_password));
        assertFalse(login.isFinishing());
        // A refused login stores no API token.
        assertFalse(UserStore.getInstance().hasApiToken());
    }

    @Test
    public void passwordResetSendsTheLinkOrShowsWhyNot() {
        Activity reset = start(PasswordResetActivity.newIntent(context, "nobody@example.com"));
        // Submitting an email with no account shows the server's message in a snackbar.
        click(reset, R.id.password_reset_submit);
        waitFor(() -> "No account uses that email".equals(snackbar(reset)));
        type(reset, R.id.password_reset_email, "ben@example.com");
        click(reset, R.id.password_reset_submit);
        TextView sent = reset.findViewById(R.id.password_reset_sent_message);
        // A known email reveals the sent message, formatted with that email.
        waitFor(() -> sent.getVisibility() == View.VISIBLE);
        assertEquals(reset.getString(R.string.password_reset_sent, "ben@example.com"), sent.getText().toString());
    }

    @Test
    public void signUpByEmailThroughThreeStepsOpensCommunitySelection() {
        Activity signup = start(EmailSignupActivity.newIntent(context));
        stepOne(signup, "fay@example.com", "fay@example.com", "secret1");
        waitFor(() -> signup.findViewById(R.id.photo_name_first_name) != null);
        type(signup, R.id.photo_name_first_name, "Fay");
        type(signup, R.id.photo_name_last_name, "Lind");
        click(signup, R.id.photo_name_next_btn);
        waitFor(() -> signup.findViewById(R.id.phone_verification_number) != null);
        type(signup, R.id.phone_verification_country_code, "1");
        type(signup, R.id.phone_verification_number, "416 555 0199");
        click(signup, R.id.phone_verification_next_btn);
        View codeGroup = signup.findViewById(R.id.phone_verification_enter_code_container);
        waitFor(() -> codeGroup.getVisibility() == View.VISIBLE);
        // The issued code is looked up under the digits-only number, without the spaces typed
        // below.
        String code = server.verificationCode("1", "4165550199");
        // A wrong code keeps the member on the step with the server's words.
        type(signup, R.id.phone_verification_enter_code, "1111".equals(code) ? "2222" : "1111");
        click(signup, R.id.phone_verification_next_btn);
        waitFor(() -> "The verification code is incorrect".equals(snackbar(signup)));
        // A wrong code leaves the member without a token.
        assertFalse(UserStore.getInstance().hasApiToken());
        type(signup, R.id.phone_verification_enter_code, code);
        click(signup, R.id.phone_verification_next_btn);
        assertEquals(OnboardingCommunitySelectionActivity.class.getName(), nextScreen(signup));
        assertEquals("Fay", UserStore.getInstance().getUser().getFirstName());
        // Logging in afresh through the API returns the last name, so the account was saved on the
        // server and not only locally.
        assertEquals("Lind", GallaRexApi.getInstance().authenticateWithEmail("fay@example.com", "secret1")
                .blockingGet().user.getLastName());
    }

    @Test
    public void signUpStepOneStopsAtTheFirstWrongField() {
        Activity signup = start(EmailSignupActivity.newIntent(context));
        // All fields empty: the email-required error shows first.
        stepOne(signup, "", "", "");
        assertEquals(signup.getString(R.string.signup_error_email_required), layoutError(signup, R.id.email_password_email_layout));
        stepOne(signup, "gus@example.com", "gus@example.org", "secret1");
        // A mismatched confirmation clears the email error and reports the mismatch on the
        // confirmation field.
        assertNull(layoutError(signup, R.id.email_password_email_layout));
        assertEquals(signup.getString(R.string.signup_error_email_mismatch), layoutError(signup, R.id.email_confirmation_layout));
        stepOne(signup, "ada@example.com", "ada@example.com", "secret1");
        // An email already in use is refused by the server, so the error appears only after its
        // answer and the name step never opens.
        waitFor(() -> layoutError(signup, R.id.email_password_email_layout) != null);
        assertEquals(signup.getString(R.string.signup_error_email_taken), layoutError(signup, R.id.email_password_email_layout));
        assertNull(signup.findViewById(R.id.photo_name_first_name));
    }

    @Test
    public void deviceLocationFindsTheNearCommunityToJoin() {
        signIn("dev@example.com", "password4");
        // Both location permissions are granted and a last known GPS fix is set, so the
        // auto-locate button can read a position without prompting.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.664);
        here.setLongitude(-79.335);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity selection = start(OnboardingCommunitySelectionActivity.createIntent(context));
        waitFor(() -> selection.findViewById(R.id.choose_location_button_auto) != null);
        click(selection, R.id.choose_location_button_auto);
        waitFor(() -> selection.findViewById(R.id.fragment_communities_single_title) != null);
        TextView found = selection.findViewById(R.id.fragment_communities_single_title);
        assertEquals("Leslieville Buy & Sell", found.getText().toString());
        click(selection, R.id.fragment_communities_single_join);
        assertEquals(PrioritizedCategoriesActivity.class.getName(), nextScreen(selection));
        // The active membership is read back from the server through the API, not from UserStore.
        assertEquals(Membership.Status.ACTIVE, GallaRexApi.getInstance().getCurrentUser().blockingGet()
                .getMembershipStatusForCommunity("1"));
    }

    @Test
    public void noCommunityNearLetsTheMemberAskToBeNotified() {
        signIn("ben@example.com", "password2");
        // Coordinates with no community nearby, so the screen offers the notify-me form.
        LocationSearchCriteria london = new LocationSearchCriteria(51.5072, -0.1276);
        Activity selection = start(OnboardingCommunitySelectionActivity.createIntentWithCriteria(context, london));
        waitFor(() -> selection.findViewById(R.id.fragment_communities_near_by_subscription_email_field) != null);
        type(selection, R.id.fragment_communities_near_by_subscription_email_field, "ben@example.com");
        click(selection, R.id.fragment_communities_near_by_subscription_submit_button);
        waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        // The intent is peeked before nextScreen takes it off the queue, so its fragment extra can
        // still be read.
        Intent next = shadowOf(selection).peekNextStartedActivity();
        assertEquals(SingleFragmentWithToolBarActivity.class.getName(), nextScreen(selection));
        assertEquals(CommunitySubscriptionSuccessFragment.class.getName(),
                next.getStringExtra("com.renlarex.hipyard.common.EXTRA_FRAGMENT_CLASS"));
        // A nearby query with the same criteria now reports the subscription.
        assertTrue(GallaRexApi.getInstance().getCommunitiesNearby(london, 80).blockingGet().mMetadata.mSubscribed);
    }

    @Test
    public void prioritizedCategoriesSaveOrSkipThenMain() {
        signIn("chloe@example.com", "password3");
        Activity skipping = start(PrioritizedCategoriesActivity.createIntent(context, true));
        click(skipping, R.id.skip_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(skipping));

        Activity saving = start(PrioritizedCategoriesActivity.createIntent(context, true));
        ExpandableListView list = saving.findViewById(R.id.prioritized_category_list);
        // Waits until all five category groups have loaded.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 5);
        // "Sports & Outdoors", a category without children, is picked by tapping its row.
        list.getExpandableListAdapter().getGroupView(3, false, null, list).performClick();
        click(saving, R.id.save_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(saving));
        // Tapping group position 3 saves category id 4 as the only selection.
        assertEquals(List.of(4), GallaRexApi.getInstance().getPrioritizedCategories().blockingGet().getSelectedCategoryIds());
    }

    @Test
    public void killswitchBlocksTheAppWithTheServersMessage() {
        // The killswitch is set before login; the finally block clears it so that later tests are
        // not blocked, even when an assertion fails.
        server.killswitch("This version is retired", "https://example.com/update");
        try {
            Activity login = start(LoginCredentialsActivity.createIntent(context));
            logIn(login, "ada@example.com", "password1");
            waitFor(() -> dialogShows("This version is retired"));
            // The next start stays on the gate.
            Activity splash = start(new Intent(context, SplashScreenActivity.class));
            // Under the killswitch the splash starts nothing.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The latest dialog is the gate, and it carries the server's message.
            TextView gate = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("This version is retired", gate.getText().toString());
        } finally {
            server.killswitch(null, null);
        }
    }

    /** The class of the next activity the screen starts, once the network has answered. */
    private static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent, so a second call waits for a newer one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fills both fields and taps login without waiting for any answer; callers wait if a server
     * reply is expected.
     */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.authentication_edit_text_email, email);
        type(login, R.id.authentication_edit_text_password, password);
        click(login, R.id.authentication_login_action);
    }

    /**
     * Fills the step-one fields and taps next without waiting.
     */
    private static void stepOne(Activity signup, String email, String confirmation, String password) {
        type(signup, R.id.email_password_email, email);
        type(signup, R.id.email_confirmation_text, confirmation);
        type(signup, R.id.email_password_password, password);
        click(signup, R.id.email_password_next_btn);
    }

    /** A tap, then the main thread runs its posts (ButterKnife takes one tap a frame). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * setText fires any TextWatchers on the field but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when no error is set, so callers can assert its absence or poll until one
     * appears.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads the error from the TextInputLayout, not from the EditText inside it.
     */
    private static String layoutError(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String snackbar(Activity activity) {
        // Searches the whole window for the Material snackbar text; it returns null when no
        // snackbar is shown yet, so waitFor can poll on it.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Whether a dialog shows the text (a failed call's own error may show above it). */
    private static boolean dialogShows(String text) {
        // Checks every shown dialog, not only the latest one, and skips those no longer showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}

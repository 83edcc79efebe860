/*
 * Exercises the settings screens and several account screens under Robolectric against the base
 * class's server, checking each change on screen and reading it back through the API singleton.
 * Most tests sign a seeded member in with signIn, build a fresh SettingsActivity with settings(),
 * tap a row on its main page and poll with waitFor until the sub-page or the saved value appears.
 * Helpers such as categoryRow, notificationRow, storeSwitch and sellingRows each open one sub-page
 * from the main page and hand back its rows, so calling settings() again gives a reload that reads
 * the server's state. Some tests also change state outside the server, such as shared preferences,
 * the static work list or the default night mode, which the theme test restores in a finally
 * block.
 */
package com.gallarex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.authentication.passwordreset.view.PasswordResetActivity;
import com.gallarex.member.changeavatar.view.ChangeAvatarActivity;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.onboarding.view.LandingActivity;
import com.renlarex.hipyard.KeptWorkScheduler;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.item.PriceFormatter;
import android.net.Uri;
import android.widget.PopupMenu;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.gallarex.api.GallaRexApi;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.User;
import com.gallarex.navigation.view.BottomBarView;
import com.gallarex.reviewreminder.view.ReviewReminderActivity;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.subscriptions.MySubscriptionsActivity;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.transaction.groupdetail.view.TransactionGroupDetailFragment;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.gallarex.util.DateUtil;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.web.WebUrlActivity;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.settings.HelpActivity;
import com.renlarex.hipyard.settings.model.CategoryWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Settings: main page, vacation, name, location (manual, device), visible categories, notifications, public store, selling communities; carts and receipts; upgrade, subscriptions; review reminder; help. */
public class SettingsJobsTest extends AppTestBase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() drives the activity through create, start and resume, so every call returns a new
     * screen that loads its state again.
     */
    private static Activity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Casts without a check, so a missing view or one that is not a TextView throws instead of
        // returning a value.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainPageShowsMemberAndOpensWebPages() {
        signIn("ben@example.com", "password2");
        Activity screen = settings();
        assertEquals("Ben Okafor", text(screen, R.id.settings_name_text));
        assertEquals("Woodworker. I fix and sell old furniture.", text(screen, R.id.settings_about_me_text));
        assertEquals("Leslieville, ON", text(screen, R.id.settings_location_text));
        assertEquals(context().getString(R.string.settings_off), text(screen, R.id.setting_value));

        // Terms opens WebUrlActivity; that activity is then built from the intent to see which URL
        // its WebView loads.
        screen.findViewById(R.id.settings_terms_and_policies).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), terms.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebUrlActivity.class, terms).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Only the prefix is checked, so any path under the server's address passes.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url()));
    }

    @Test
    public void vacationOfTenDaysShowsExpiryAndIsReadBack() {
        signIn("chloe@example.com", "password3");
        Activity screen = settings();
        // The vacation page counts as ready only when its container is shown and the switch
        // enabled; a tap before that could reach a disabled switch.
        screen.findViewById(R.id.settings_item).performClick();
        waitFor(() -> screen.findViewById(R.id.vacation_mode_settings_container) != null
                && screen.findViewById(R.id.vacation_mode_settings_container).isShown()
                && screen.findViewById(R.id.vacation_mode_switch).isEnabled());
        screen.findViewById(R.id.vacation_mode_switch).performClick();
        // The first day is saved before the count is moved, as it is between a member's touches.
        waitFor(() -> GallaRexApi.getInstance().getVacation().blockingGet().vacation != null);
        SeekBar days = screen.findViewById(R.id.vacation_responder_seekbar);
        // Setting the progress alone saves nothing; onStopTrackingTouch is called by hand, as at
        // the end of a drag, and the expiry text and server value are checked after it.
        days.setProgress(10);
        shadowOf(days).getOnSeekBarChangeListener().onStopTrackingTouch(days);

        // The expected expiry is today plus 10 days, formatted with DateUtil; contains is used so
        // the label may carry more text than the date.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        assertTrue(text(screen, R.id.vacation_responder_expires).contains(DateUtil.formatDate(end.getTime())));
        waitFor(() -> {
            long endsAt = GallaRexApi.getInstance().getVacation().blockingGet().vacation.endsAt;
            // endsAt is in seconds since the epoch, so it must lie within 120 seconds of now plus
            // 10 days (864000 s), which allows for the time between the save and the check.
            return Math.abs(endsAt - System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(10)) < 120;
        });
        // The member is reloaded after the save and stays signed in.
        waitFor(() -> UserStore.getInstance().getUser().getInactivity() != null);
        // After the reload the member still holds an API token.
        assertTrue(UserStore.getInstance().hasApiToken());
    }

    @Test
    public void newNameIsSavedAndShown() {
        signIn("ada@example.com", "password1");
        UserStore.getInstance().setCommunity(GallaRexApi.getInstance().getCommunityById("1").blockingGet());
        // The Me tab is opened before the change so its header, already on screen, can be checked
        // for the new name afterwards.
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(context())).setup().get();
        main.onTabSelected(BottomBarView.TAB_ME);
        waitFor(() -> laidOut(main).findViewById(R.id.user_profile_name) != null
                && "Ada Moreau".equals(text(main, R.id.user_profile_name)));
        Activity screen = settings();
        screen.findViewById(R.id.settings_change_name_panel).performClick();
        waitFor(() -> screen.findViewById(R.id.change_name_first) != null);
        ((EditText) screen.findViewById(R.id.change_name_last)).setText("   ");
        // Saving with a last name of spaces only leaves the stored last name as it was; this is
        // read straight after the tap, with no wait.
        screen.findViewById(R.id.change_name_save).performClick();
        assertEquals("Moreau", GallaRexApi.getInstance().getCurrentUser().blockingGet().getLastName());

        ((EditText) screen.findViewById(R.id.change_name_first)).setText("Adele");
        ((EditText) screen.findViewById(R.id.change_name_last)).setText("Moreau-Lee");
        screen.findViewById(R.id.change_name_save).performClick();
        // The settings page's name row shows first and last name joined by a space once the save
        // completes.
        waitFor(() -> screen.findViewById(R.id.settings_name_text) != null
                && "Adele Moreau-Lee".equals(text(screen, R.id.settings_name_text)));
        assertEquals("Adele", GallaRexApi.getInstance().getCurrentUser().blockingGet().getFirstName());
        // The member keeps an API token after the save.
        assertTrue(UserStore.getInstance().hasApiToken());
        // Back on the Me tab, its header shows the new name.
        waitFor(() -> "Adele Moreau-Lee".equals(text(main, R.id.user_profile_name)));
    }

    @Test
    public void manualLocationFromPostalCodeIsSavedOnMember() {
        signIn("dev@example.com", "password4");
        SettingsActivity screen = (SettingsActivity) settings();
        screen.onResolutionConfirmed(null); // "enter it myself" on the location page
        // Country and then province are chosen in turn; each list is filled separately, so pick
        // polls until the wanted name is in it.
        pick(screen, R.id.location_selection_region_level_0_input, "Canada");
        pick(screen, R.id.location_selection_region_level_1_input, "Ontario");
        View postal = screen.findViewById(R.id.location_selection_postal_input);
        // The postal field has to be shown before its text is set.
        waitFor(postal::isShown);
        ((EditText) postal.findViewById(R.id.location_input_text)).setText("L5B 1M2");
        View confirm = screen.findViewById(R.id.fragment_location_confirm_button);
        // The confirm button is waited for until it is both shown and enabled, so the tap is not
        // lost.
        waitFor(() -> confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        // The city comes from the server's lookup of the postal code, not from the chosen
        // province; the text only has to start with it.
        waitFor(() -> screen.findViewById(R.id.settings_location_text) != null
                && text(screen, R.id.settings_location_text).startsWith("Mississauga"));
        User saved = GallaRexApi.getInstance().getCurrentUser().blockingGet();
        assertEquals("Mississauga", saved.getLocationDetails().city);
        assertEquals("L5B 1M2", saved.getLocationDetails().postalCode);
    }

    /** Picks the option named name in the location input's list once the list holds it. */
    private static void pick(Activity screen, int inputId, String name) {
        // The whole lookup runs inside waitFor, so a missing or hidden input, a null adapter or a
        // list without the name makes it poll again.
        waitFor(() -> {
            View input = screen.findViewById(inputId);
            if (input == null) {
                return false;
            }
            Spinner options = input.findViewById(R.id.location_input_options);
            SpinnerAdapter adapter = options.getAdapter();
            // The search starts at index 1, so the entry at position 0 is never chosen.
            for (int i = 1; input.isShown() && adapter != null && i < adapter.getCount(); i++) {
                if (name.equals(label(adapter.getItem(i)))) {
                    options.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    /** The name a region or a city shows in its list. */
    private static String label(Object place) {
        // Regions and cities are different classes; the public field name is tried first, then
        // text, by reflection, and null is returned when neither exists, which never equals a
        // wanted name.
        for (String field : new String[] {"name", "text"}) {
            try {
                return String.valueOf(place.getClass().getField(field).get(place));
            } catch (ReflectiveOperationException e) {
                // not this kind of place
            }
        }
        return null;
    }

    @Test
    public void hiddenCategoryIsBlockedAndShownUncheckedAfterReload() {
        signIn("ben@example.com", "password2");
        // The row with this category's full name is tapped on a fresh settings screen, hiding the
        // category.
        categoryRow(settings(), "Home & Garden", true);
        // Hiding a category is stored on the server as a block, found here by the category's
        // numeric id 5.
        waitFor(() -> GallaRexApi.getInstance().getBlockedCategories("1").blockingGet().blockedCategoriesIds.contains(5));
        // A new settings screen reloads the list from the server; the row must now be unchecked,
        // and it is not tapped this time.
        assertTrue(categoryRow(settings(), "Home & Garden", false).isUnchecked());
    }

    @Test
    public void untickedNotificationsAreSavedPerChannelAndReadBack() {
        signIn("ben@example.com", "password2");
        CheckedTextView email = notificationRow(settings(), R.id.settings_email_notif_drawer);
        assertTrue(email.isChecked());
        email.performClick();
        // Preferences come back as string values per key, so the unticked row is saved as the
        // string "false" under follow_item in the email map.
        waitFor(() -> "false".equals(GallaRexApi.getInstance().getNotificationPreferences().blockingGet().getEmail().get("follow_item")));
        // Push keeps its own list: the same row there is still on, and is saved under its channel.
        CheckedTextView push = notificationRow(settings(), R.id.settings_push_drawer);
        assertTrue(push.isChecked());
        push.performClick();
        waitFor(() -> "false".equals(GallaRexApi.getInstance().getNotificationPreferences().blockingGet().getMobile().get("follow_item")));
        // Both rows are read on new settings screens, so the unchecked states are what the server
        // returned for each channel.
        assertFalse(notificationRow(settings(), R.id.settings_email_notif_drawer).isChecked());
        assertFalse(notificationRow(settings(), R.id.settings_push_drawer).isChecked());
    }

    /** Opens a notification channel's page from the main page and finds the followed items row. */
    private static CheckedTextView notificationRow(Activity screen, int drawerId) {
        // Opens the channel's page, then searches the window for views with the followed items
        // label; the first match must be shown before it is returned.
        screen.findViewById(drawerId).performClick();
        String label = context().getString(R.string.settings_notification_follow_item);
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on every poll because findViewsWithText adds to it.
            rows.clear();
            screen.getWindow().getDecorView().findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty() && rows.get(0).isShown();
        });
        return (CheckedTextView) rows.get(0);
    }

    @Test
    public void publicStoreTurnedOnIsSavedAndReadBack() {
        signIn("ben@example.com", "password2");
        View on = storeSwitch(settings());
        // The switch starts off for this member, so a single tap turns it on.
        assertFalse(((Checkable) on).isChecked());
        on.performClick();
        waitFor(() -> GallaRexApi.getInstance().getPublicStore().blockingGet().enabled);
        // Read again on a new settings screen once the server reports the store as enabled.
        assertTrue(((Checkable) storeSwitch(settings())).isChecked());
    }

    /** Opens the public store from the main page and waits for its on/off switch. */
    private static View storeSwitch(Activity screen) {
        screen.findViewById(R.id.settings_public_store).performClick();
        // The switch is returned only once the content is shown and the switch enabled.
        waitFor(() -> screen.findViewById(R.id.public_store_content) != null
                && screen.findViewById(R.id.public_store_content).isShown()
                && screen.findViewById(R.id.public_store_enabled_switch).isEnabled());
        return screen.findViewById(R.id.public_store_enabled_switch);
    }

    /** Opens visible categories from the main page and finds the named row, tapping it if asked. */
    private static CategoryWrapper categoryRow(Activity screen, String name, boolean tap) {
        screen.findViewById(R.id.settings_edit_category_panel).performClick();
        // A one-element array lets the lambda hand back the row it found, since a captured local
        // must be effectively final.
        CategoryWrapper[] row = {null};
        waitFor(() -> {
            ListView list = screen.findViewById(R.id.fragment_category_setting_list);
            // Stops at the first row whose category full name equals name.
            for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getCount(); i++) {
                row[0] = (CategoryWrapper) list.getAdapter().getItem(i);
                if (name.equals(row[0].getCategory().getFullName())) {
                    if (tap) {
                        // The tap goes through performItemClick, passing the position as both
                        // position and id.
                        list.performItemClick(null, i, i);
                    }
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void cartMarkedSoldBecomesReceiptThatCanBeCancelled() {
        signIn("ada@example.com", "password1");
        // The seeded stroller (90) and the train set reserved now (25) are both in Ben's cart.
        GallaRexApi.getInstance().createTransaction("1", "103", "2", 1, "25", null).blockingGet();
        // Carts are opened from inside a community.
        com.renlarex.hipyard.HipYardApplication.getInstance().switchCommunity("1");
        // The community is switched first, and the cart opens only once UserStore holds a current
        // community.
        waitFor(() -> UserStore.getInstance().getCurrentCommunity() != null);
        // The cart is opened in the seller role for member 2.
        Activity cart = Robolectric.buildActivity(TransactionGroupActivity.class,
                TransactionGroupActivity.createIntent(context(), "seller", "2")).setup().get();
        View markSold = cart.findViewById(R.id.mark_items_cart_sold);
        // The expected total is 90 + 25 = 115, formatted with the same PriceFormatter so the
        // currency format matches the screen's.
        waitFor(() -> markSold.isEnabled() && PriceFormatter.format("$", 115).equals(text(cart, R.id.payment_details_total_price)));
        // Mark sold asks for confirmation; its positive button finishes the cart and starts the
        // receipt screen.
        markSold.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cart::isFinishing);
        Intent receiptIntent = shadowOf(cart).getNextStartedActivity();
        assertEquals(TransactionReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());

        Activity receipt = Robolectric.buildActivity(TransactionReceiptActivity.class, receiptIntent).setup().get();
        // The receipt total only has to contain 115, whatever symbol or formatting surrounds it.
        waitFor(() -> text(receipt, R.id.total_price).contains("115"));
        receipt.findViewById(R.id.button_cancel_transaction_receipt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancellation toast is waited for before the server is read.
        waitFor(() -> context().getString(R.string.label_transaction_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        // The receipt is taken as the first entry on page 1 of the list, then fetched alone to
        // check its status.
        String receiptId = GallaRexApi.getInstance().getTransactionReceipts(1).blockingGet().getList().get(0).id;
        assertEquals(com.gallarex.model.TransactionReceipt.STATUS_CANCELLED,
                GallaRexApi.getInstance().getTransactionReceipt(receiptId).blockingGet().status);
    }

    @Test
    public void upgradeWithoutBillingLeavesMemberUnpaid() {
        signIn("dev@example.com", "password4");
        Activity upgrade = Robolectric.buildActivity(UpgradeSubscriptionActivity.class,
                UpgradeSubscriptionActivity.Companion.createIntent(context())).setup().get();
        // The subscribe tap disables the button and starts no other screen.
        upgrade.findViewById(R.id.subscribe_button).performClick();
        waitFor(() -> !upgrade.findViewById(R.id.subscribe_button).isEnabled());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        // Neither the local ad-free flag nor the server's subscription status may turn on.
        assertFalse(com.renlarex.hipyard.HipYardApplication.getInstance().getApplicationComponent().getSharedPrefsUtil().isAdFree());
        assertFalse(GallaRexApi.getInstance().getSubscriptionStatus().blockingGet().getData().getActive());
    }

    @Test
    public void frequentMemberIsAskedForReview() {
        User ben = signIn("ben@example.com", "password2");
        // Seeds the usage tracker preferences under this member's id: first opened 4 days ago, 4
        // opens and 1 item posted, enough for the reminder to be started.
        context().getSharedPreferences("usage_tracker", Context.MODE_PRIVATE).edit()
                .putLong("first_open_" + ben.getId(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
                .putInt("app_opens_" + ben.getId(), 4).putInt("items_posted_" + ben.getId(), 1).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createCommunityIntent(context(), "1")).setup().get();
        Intent next;
        // Started intents are drained one by one until the review reminder's; a component may be
        // null, and running out leaves next null, which the assertion catches.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !ReviewReminderActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertNotNull(next);

        Activity reminder = Robolectric.buildActivity(ReviewReminderActivity.class, next).setup().get();
        reminder.findViewById(R.id.review_reminder_rate).performClick();
        // Rate opens the store page for the app's own package through a market URI and finishes
        // the reminder.
        assertEquals("market://details?id=" + context().getPackageName(), shadowOf(reminder).getNextStartedActivity().getDataString());
        assertTrue(reminder.isFinishing());
        // The main screen's feed lands here rather than in the next test's set-up.
        waitFor(() -> shows(main, R.id.fragment_feed_adapter_view, "Solid oak dining table"));
    }

    @Test
    public void hiddenCommunityAndLiquidityOptOutAreHeldByServer() {
        signIn("ada@example.com", "password1");
        // Row 1 is expected to be the second community and on at first; one tap hides it.
        List<SwitchCompat> rows = sellingRows(settings());
        assertEquals("The Annex Swap", rows.get(1).getText().toString());
        assertTrue(rows.get(1).isChecked());
        rows.get(1).performClick();
        // hiddenCommunities holds community ids as strings on the server's current user; it is
        // checked for null first.
        waitFor(() -> me().hiddenCommunities != null && me().hiddenCommunities.contains("2"));
        rows.get(2).performClick(); // further communities: item liquidity
        // The opt-out is waited for on UserStore's copy of the member, then confirmed on the
        // server.
        waitFor(() -> UserStore.getInstance().getUser().isItemLiquidityOptOut);
        assertTrue(me().isItemLiquidityOptOut);
        // On reload the home community stays on, the hidden one is off, and the further
        // communities switch is off because the member opted out.
        List<SwitchCompat> again = sellingRows(settings());
        assertTrue(again.get(0).isChecked());
        assertFalse(again.get(1).isChecked());
        assertFalse(again.get(2).isChecked());
    }

    private static User me() {
        return GallaRexApi.getInstance().getCurrentUser().blockingGet();
    }

    /** Opens "sell in communities" from the main page: home community, the others, then further communities. */
    private static List<SwitchCompat> sellingRows(Activity screen) {
        screen.findViewById(R.id.settings_edit_item).performClick();
        List<SwitchCompat> rows = new ArrayList<>();
        waitFor(() -> {
            ViewGroup list = screen.findViewById(R.id.item_selling_settings_list);
            rows.clear();
            // Each child of the list is cast to SwitchCompat; the wait holds until exactly three
            // are shown.
            for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
                rows.add((SwitchCompat) list.getChildAt(i));
            }
            return rows.size() == 3;
        });
        return rows;
    }

    @Test
    public void deviceLocationResolvedAndConfirmedIsSavedOnMember() {
        signIn("chloe@example.com", "password3");
        // Both location permissions are granted and a last known GPS fix is set on the shadow
        // location manager before the page opens.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.27);
        here.setLongitude(-123.13);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity screen = settings();
        screen.findViewById(R.id.settings_select_location_panel).performClick();
        waitFor(() -> screen.findViewById(R.id.fragment_location_setting_auto_location_button) != null);
        // Before the auto-location tap the page shows the member's stored location.
        assertEquals("The Annex, ON", text(screen, R.id.fragment_location_setting_current_location));
        screen.findViewById(R.id.fragment_location_setting_auto_location_button).performClick();
        // The wait needs both the type and isShowing, because an earlier dialog may still be the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names city, province and country; the main page later shows only city
        // and province.
        assertEquals("Vancouver, BC, CA", ((TextView) confirm.findViewById(R.id.fragment_location_confirmation_text)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.findViewById(R.id.settings_location_text) != null
                && "Vancouver, BC".equals(text(screen, R.id.settings_location_text)));
        // The city is read back from the server's current user.
        assertEquals("Vancouver", me().getLocationDetails().city);
    }

    @Test
    public void meTabShowsMemberUnpaidAndOpensHelpForThem() {
        signIn("ben@example.com", "password2");
        UserStore.getInstance().setCommunity(GallaRexApi.getInstance().getCommunityById("1").blockingGet());
        // A paid flag left from an earlier subscription: the server no longer holds one.
        SharedPrefsUtil prefs = com.renlarex.hipyard.HipYardApplication.getInstance().getApplicationComponent().getSharedPrefsUtil();
        // A paid flag is set locally; the wait below shows MainActivity clears it when the server
        // reports no subscription.
        prefs.setSubscriptionActive(true);
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(context())).setup().get();
        waitFor(() -> !prefs.isAdFree());
        main.onTabSelected(BottomBarView.TAB_ME);
        waitFor(() -> laidOut(main).findViewById(R.id.my_profile_subscriptions) != null);
        // Drains the activities started while the main screen opened, so the next read after the
        // tap is the subscriptions screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }

        main.findViewById(R.id.my_profile_subscriptions).performClick();
        // The paid flag is set again before the subscriptions screen opens, which must clear it
        // once more from the server status.
        prefs.setSubscriptionActive(true);
        Activity subscriptions = Robolectric.buildActivity(MySubscriptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> subscriptions.findViewById(R.id.my_subscriptions_empty).isShown() && !prefs.isAdFree());
        // An unpaid member's manage button reads subscribe and leads to the upgrade screen.
        assertEquals(context().getString(R.string.my_subscriptions_subscribe), text(subscriptions, R.id.button_manage_subscription));
        subscriptions.findViewById(R.id.button_manage_subscription).performClick();
        assertEquals(UpgradeSubscriptionActivity.class.getName(), shadowOf(subscriptions).getNextStartedActivity().getComponent().getClassName());

        // The main looper is idled between row taps; the rows take one tap at a time.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.my_profile_help).performClick();
        Activity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView helpView = help.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(helpView).getLastLoadedUrl() != null);
        // The help URL must start with the configured base followed by community 1, member 2 and
        // the app platform as query parameters.
        assertTrue(shadowOf(helpView).getLastLoadedUrl().startsWith(
                context().getString(R.string.config_base_url_help) + "?community_id=1&user_id=2&app=android"));
    }

    /**
     * The same fixed 1080 by 1920 layout pass as the profile tests use, returning the activity so
     * a lookup can follow in one expression.
     */
    private static Activity laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void passwordRowMailsMemberAResetLinkAndEmailRowWritesToSupport() {
        signIn("ben@example.com", "password2");
        Activity screen = settings();
        // No in-app password change: the server only mails a reset link.
        screen.findViewById(R.id.settings_change_password).performClick();
        // The reset screen is filled in with the member's email; submitting shows the sent message
        // once the server answers.
        Activity reset = Robolectric.buildActivity(PasswordResetActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("ben@example.com", text(reset, R.id.password_reset_email));
        reset.findViewById(R.id.password_reset_submit).performClick();
        waitFor(() -> reset.findViewById(R.id.password_reset_sent_message).isShown());

        // Email is changed by support: with no mail app the member is told where to write.
        screen.findViewById(R.id.settings_change_email).performClick();
        // With no mail app to handle the request, a toast names the configured support address
        // instead.
        assertEquals(context().getString(R.string.settings_change_email_no_app, context().getString(R.string.config_support_email)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutMeIsSavedTrimmedAndShownOnMainPage() {
        signIn("chloe@example.com", "password3");
        Activity screen = settings();
        screen.findViewById(R.id.settings_edit_about_me_panel).performClick();
        waitFor(() -> screen.findViewById(R.id.single_edit_text_input) != null && screen.findViewById(R.id.single_edit_text_input).isShown());
        ((EditText) screen.findViewById(R.id.single_edit_text_input)).setText("  Plants, pots and garden tools.  ");
        // Submit is in the options menu; the saved text loses its leading and trailing spaces both
        // on screen and on the server.
        shadowOf(screen).clickMenuItem(R.id.menu_single_edit_text_submit);
        waitFor(() -> screen.findViewById(R.id.settings_about_me_text) != null
                && "Plants, pots and garden tools.".equals(text(screen, R.id.settings_about_me_text)));
        assertEquals("Plants, pots and garden tools.", me().getAbout());
    }

    @Test
    @Config(shadows = KeptWorkScheduler.class)
    public void photoChosenFromLibraryBecomesMembersPicture() throws Exception {
        // Clears the static work list so the two jobs taken below are the ones this test queues.
        KeptWorkScheduler.WORK.clear();
        signIn("ben@example.com", "password2");
        // The avatar URL at size 100 before the change, compared with the new one at the end.
        String before = me().getAvatarUrl(100);
        Activity screen = settings();
        screen.findViewById(R.id.settings_profile_image_edit).performClick();
        // The picker dialog counts as ready once it contains the choose photo view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.change_avatar_choose_photo) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.change_avatar_choose_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeAvatarActivity.class.getName(), pick.getComponent().getClassName());

        // ChangeAvatarActivity starts its own picker; that picker's result is fed back with a file
        // URI of a small JPEG written to the cache dir.
        Activity changer = Robolectric.buildActivity(ChangeAvatarActivity.class, pick).setup().get();
        File photo = new File(context().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 40 bitmap compressed as JPEG at quality 90 gives a valid image file to
            // upload.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(changer).receiveResult(shadowOf(changer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(changer::isFinishing);
        // The changer's RESULT_OK intent is handed to the settings screen as the result of its
        // pick, which shows the updating toast and queues the work.
        assertEquals(Activity.RESULT_OK, shadowOf(changer).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(changer).getResultIntent());
        assertEquals(context().getString(R.string.change_avatar_toast_updating_picture), ShadowToast.getTextOfLatestToast());

        // The avatar job waits on the upload job it queues, as on a device.
        Thread avatarJob = KeptWorkScheduler.run(KeptWorkScheduler.WORK.remove(0));
        waitFor(() -> !KeptWorkScheduler.WORK.isEmpty());
        Thread uploadJob = KeptWorkScheduler.run(KeptWorkScheduler.WORK.remove(0));
        // Both threads must end before the server's and UserStore's copies are compared.
        waitFor(() -> !avatarJob.isAlive() && !uploadJob.isAlive());
        assertNotNull(me().getAvatarUrl(100));
        assertFalse(me().getAvatarUrl(100).equals(before));
        // UserStore's copy of the member must carry the same new URL as the server.
        assertEquals(me().getAvatarUrl(100), UserStore.getInstance().getUser().getAvatarUrl(100));
    }

    @Test
    public void logOutAndDeleteProfileLeaveForLandingSignedOut() throws Exception {
        signIn("dev@example.com", "password4");
        // Runs log out, then delete profile, each on a new settings screen, with the member signed
        // in again at the end of each pass.
        for (int row : new int[] {R.id.settings_logout, R.id.settings_delete_profile}) {
            Activity screen = settings();
            screen.findViewById(row).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(screen::isFinishing);
            assertEquals(LandingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(UserStore.getInstance().hasApiToken());
            // The raw sign-in answer is checked as text: deactivation_requested_at must appear
            // after delete profile and not after log out.
            String held = signInRaw("dev@example.com", "password4");
            assertEquals(row == R.id.settings_delete_profile, held.contains("deactivation_requested_at"));
            // Signs in through the app again so the next pass starts signed in.
            signIn("dev@example.com", "password4");
        }
    }

    /** The member as the server answers a sign-in, in its own words. */
    private static String signInRaw(String email, String password) throws Exception {
        // Posts the form-encoded email and password straight to the authenticate endpoint, outside
        // the app's client, and returns the body as UTF-8 text.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/api/v1/users/authenticate").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException for an error status, so a failed sign-in ends the
        // test.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Runs with a screen qualifier of at least 1200dp of height, so more settings and feed rows
     * fit on screen.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void popularItemsThemeShareAndCacheRowsTakeEffect() throws Exception {
        signIn("ben@example.com", "password2");
        SharedPrefsUtil prefs = com.renlarex.hipyard.HipYardApplication.getInstance().getApplicationComponent().getSharedPrefsUtil();
        Activity screen = settings();
        SwitchCompat popular = screen.findViewById(R.id.settings_show_popular_items_switch);
        assertTrue(popular.isChecked());
        // The popular items switch starts on; turning it off sets the local flag at once, with
        // nothing waited for.
        popular.performClick();
        assertTrue(prefs.isPopularItemsDisabled());

        screen.findViewById(R.id.settings_share_with_friends).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the share intent itself; its text must
        // contain the store page for this package.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + context().getPackageName()));

        // A file in a subfolder of the cache dir; clearing the cache must remove the whole folder,
        // not just the file.
        File cached = new File(context().getCacheDir(), "old/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        ShadowLooper.idleMainLooper(); // the rows take one tap at a time
        screen.findViewById(R.id.settings_clear_cache).performClick();
        waitFor(() -> ShadowToast.showedToast(context().getString(R.string.settings_cache_cleared)));
        assertFalse(cached.getParentFile().exists());

        // The default night mode is static, so it is kept here and restored in finally to keep it
        // from carrying into later tests.
        int mode = AppCompatDelegate.getDefaultNightMode();
        try {
            // A night mode change recreates every open AppCompat screen: leave out those earlier tests left open.
            java.lang.reflect.Field open = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            // sActivityDelegates is AppCompatDelegate's private static collection of live
            // delegates, emptied through reflection.
            open.setAccessible(true);
            ((java.util.Collection<?>) open.get(null)).clear();
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.choose_theme_item).performClick();
            AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 1 of the theme list is dark: the default mode and the saved preference must
            // both become MODE_NIGHT_YES, and a new settings screen labels it dark.
            themes.getListView().performItemClick(null, 1, 1);
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getNightMode());
            assertEquals(context().getString(R.string.choose_them_dialog_option_dark), text(settings(), R.id.night_mode_description_label));
        } finally {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
        // The feed then leaves out its popular items strip.
        com.renlarex.hipyard.HipYardApplication.getInstance().setCurrentCommunity(GallaRexApi.getInstance().getCommunity("1").blockingGet());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, MainActivity.createCommunityIntent(context(), "1")).setup().get();
        // Waits for more than 5 feed items and more than 3 laid-out rows before checking that no
        // popular items title was bound.
        waitFor(() -> {
            RecyclerView feed = main.findViewById(R.id.fragment_feed_adapter_view);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5 && feed.getChildCount() > 3;
        });
        assertNull(main.findViewById(R.id.feed_popular_item_title));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void cartPriceEditChangesTotalRemovedItemAndReasonedCancelReachServer() throws Exception {
        signIn("dev@example.com", "password4");
        GallaRexApi api = GallaRexApi.getInstance();
        // Two items at 60 and 80 for member 2 give a cart total of 140.
        api.createTransaction("3", "301", "2", 1, "60", null).blockingGet();
        api.createTransaction("3", "302", "2", 1, "80", null).blockingGet();
        com.renlarex.hipyard.HipYardApplication.getInstance().setCurrentCommunity(api.getCommunity("3").blockingGet());
        Activity cart = Robolectric.buildActivity(TransactionGroupActivity.class,
                TransactionGroupActivity.createIntent(context(), "seller", "2")).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recyclerview);
        // Three rows are shown before editing; in edit mode only the two item rows remain.
        waitFor(() -> cart.findViewById(R.id.mark_items_cart_sold).isEnabled() && rows.getChildCount() == 3);
        assertEquals(PriceFormatter.format("$", 140), text(cart, R.id.payment_details_total_price));

        rows.getChildAt(1).performLongClick(); // edit mode: rows only, with price fields and remove buttons
        waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.edit_price).isShown());
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_price)).setText("45");
        // The first item's price becomes 45 and the second item is removed, so the expected total
        // is 45.
        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        // "Save" sits in the edit mode's overflow; tapping it is this call of the mode's callback.
        TransactionGroupDetailFragment editor = (TransactionGroupDetailFragment) ((androidx.fragment.app.FragmentActivity) cart)
                .getSupportFragmentManager().getFragments().get(0);
        // The fragment's private actionMode is read by reflection so onActionItemClicked can be
        // called with the menu item whose id is 9.
        android.view.ActionMode mode = field(editor, "actionMode");
        editor.onActionItemClicked(mode, mode.getMenu().findItem(9));
        waitFor(() -> PriceFormatter.format("$", 45).equals(text(cart, R.id.payment_details_total_price)));
        // The server now holds one item for this cart, with its price stored as the string "45".
        List<com.gallarex.model.Item> held = api.getTransactionGroup("2", "seller").blockingGet().getItems();
        assertEquals(1, held.size());
        assertEquals("45", held.get(0).getTransaction().price);

        ((androidx.appcompat.widget.Toolbar) cart.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        // The edit action opens a popup; its item with id 2 is clicked through the popup's
        // listener, which shows a dialog of reasons.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // Confirm stays disabled until a reason is chosen; picking position 1 enables it.
        assertFalse(reasons.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        reasons.getListView().performItemClick(null, 1, 1);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cart::isFinishing);
        // After cancelling, no transaction group on page 1 belongs to member 2.
        assertTrue(api.getTransactionGroups(1).blockingGet().getList().stream()
                .noneMatch(g -> g.user != null && "2".equals(g.user.getId())));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own class, so a field
        // inherited from a superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void receiptPraiseOpensPraiseWriterForTheOtherMember() {
        signIn("chloe@example.com", "password3");
        GallaRexApi.getInstance().createTransaction("2", "201", "4", 1, "40", null).blockingGet();
        // markTransactionsSold returns the receipt that the receipt screen's intent is built from.
        TransactionReceipt receipt = GallaRexApi.getInstance().markTransactionsSold("4").blockingGet();
        com.renlarex.hipyard.HipYardApplication.getInstance().setCurrentCommunity(GallaRexApi.getInstance().getCommunity("2").blockingGet());
        Activity shown = Robolectric.buildActivity(TransactionReceiptActivity.class,
                TransactionReceiptActivity.createIntent(context(), receipt)).setup().get();
        // The praise button appears once the receipt has loaded; tapping it starts a
        // SingleFragmentActivity that holds the praise writer.
        waitFor(() -> shown.findViewById(R.id.button_praise).isShown());
        shown.findViewById(R.id.button_praise).performClick();
        Activity writer = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        waitFor(() -> writer.findViewById(R.id.praise_subtitle_text) != null);
        // The subtitle is formatted with the other party's first name, not the signed-in member's.
        assertEquals(context().getString(R.string.praise_subtitle, "Dev"), text(writer, R.id.praise_subtitle_text));
    }
}

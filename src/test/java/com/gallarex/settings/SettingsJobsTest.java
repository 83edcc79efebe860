package com.gallarex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

import com.gallarex.api.GallaRexApi;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.User;
import com.gallarex.reviewreminder.view.ReviewReminderActivity;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.gallarex.util.DateUtil;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Settings: main page, vacation, name, location, visible categories, email notifications, public store; carts and receipts; upgrade; review reminder; help. */
public class SettingsJobsTest extends AppTestBase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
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

        screen.findViewById(R.id.settings_terms_and_policies).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), terms.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebUrlActivity.class, terms).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url()));

        Activity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.newIntent(context())).setup().get();
        WebView helpView = help.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(helpView).getLastLoadedUrl() != null);
    }

    @Test
    public void vacationOfTenDaysShowsExpiryAndIsReadBack() {
        signIn("chloe@example.com", "password3");
        Activity screen = settings();
        screen.findViewById(R.id.settings_item).performClick();
        waitFor(() -> screen.findViewById(R.id.vacation_mode_settings_container) != null
                && screen.findViewById(R.id.vacation_mode_settings_container).isShown()
                && screen.findViewById(R.id.vacation_mode_switch).isEnabled());
        screen.findViewById(R.id.vacation_mode_switch).performClick();
        SeekBar days = screen.findViewById(R.id.vacation_responder_seekbar);
        days.setProgress(10);
        shadowOf(days).getOnSeekBarChangeListener().onStopTrackingTouch(days);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        assertTrue(text(screen, R.id.vacation_responder_expires).contains(DateUtil.formatDate(end.getTime())));
        waitFor(() -> {
            long endsAt = GallaRexApi.getInstance().getVacation().blockingGet().vacation.endsAt;
            return Math.abs(endsAt - System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(10)) < 120;
        });
        // The member is reloaded after the save and stays signed in.
        waitFor(() -> UserStore.getInstance().getUser().getInactivity() != null);
        assertTrue(UserStore.getInstance().hasApiToken());
    }

    @Test
    public void newNameIsSavedAndShown() {
        signIn("ada@example.com", "password1");
        Activity screen = settings();
        screen.findViewById(R.id.settings_change_name_panel).performClick();
        waitFor(() -> screen.findViewById(R.id.change_name_first) != null);
        ((EditText) screen.findViewById(R.id.change_name_last)).setText("   ");
        screen.findViewById(R.id.change_name_save).performClick();
        assertEquals("Moreau", GallaRexApi.getInstance().getCurrentUser().blockingGet().getLastName());

        ((EditText) screen.findViewById(R.id.change_name_first)).setText("Adele");
        ((EditText) screen.findViewById(R.id.change_name_last)).setText("Moreau-Lee");
        screen.findViewById(R.id.change_name_save).performClick();
        waitFor(() -> screen.findViewById(R.id.settings_name_text) != null
                && "Adele Moreau-Lee".equals(text(screen, R.id.settings_name_text)));
        assertEquals("Adele", GallaRexApi.getInstance().getCurrentUser().blockingGet().getFirstName());
        assertTrue(UserStore.getInstance().hasApiToken());
    }

    @Test
    public void manualLocationFromPostalCodeIsSavedOnMember() {
        signIn("dev@example.com", "password4");
        SettingsActivity screen = (SettingsActivity) settings();
        screen.onResolutionConfirmed(null); // "enter it myself" on the location page
        pick(screen, R.id.location_selection_region_level_0_input, "Canada");
        pick(screen, R.id.location_selection_region_level_1_input, "Ontario");
        View postal = screen.findViewById(R.id.location_selection_postal_input);
        waitFor(postal::isShown);
        ((EditText) postal.findViewById(R.id.location_input_text)).setText("L5B 1M2");
        View confirm = screen.findViewById(R.id.fragment_location_confirm_button);
        waitFor(() -> confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        waitFor(() -> screen.findViewById(R.id.settings_location_text) != null
                && text(screen, R.id.settings_location_text).startsWith("Mississauga"));
        User saved = GallaRexApi.getInstance().getCurrentUser().blockingGet();
        assertEquals("Mississauga", saved.getLocationDetails().city);
        assertEquals("L5B 1M2", saved.getLocationDetails().postalCode);
    }

    /** Picks the option named name in the location input's list once the list holds it. */
    private static void pick(Activity screen, int inputId, String name) {
        waitFor(() -> {
            View input = screen.findViewById(inputId);
            if (input == null) {
                return false;
            }
            Spinner options = input.findViewById(R.id.location_input_options);
            SpinnerAdapter adapter = options.getAdapter();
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
        categoryRow(settings(), "Home & Garden", true);
        waitFor(() -> GallaRexApi.getInstance().getBlockedCategories("1").blockingGet().blockedCategoriesIds.contains(5));
        assertTrue(categoryRow(settings(), "Home & Garden", false).isUnchecked());
    }

    @Test
    public void untickedEmailNotificationIsSavedAndReadBack() {
        signIn("ben@example.com", "password2");
        CheckedTextView row = emailRow(settings());
        assertTrue(row.isChecked());
        row.performClick();
        waitFor(() -> "false".equals(GallaRexApi.getInstance().getNotificationPreferences().blockingGet().getEmail().get("follow_item")));
        assertFalse(emailRow(settings()).isChecked());
    }

    /** Opens email notifications from the main page and finds the followed items row. */
    private static CheckedTextView emailRow(Activity screen) {
        screen.findViewById(R.id.settings_email_notif_drawer).performClick();
        String label = context().getString(R.string.settings_notification_follow_item);
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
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
        assertFalse(((Checkable) on).isChecked());
        on.performClick();
        waitFor(() -> GallaRexApi.getInstance().getPublicStore().blockingGet().enabled);
        assertTrue(((Checkable) storeSwitch(settings())).isChecked());
    }

    /** Opens the public store from the main page and waits for its on/off switch. */
    private static View storeSwitch(Activity screen) {
        screen.findViewById(R.id.settings_public_store).performClick();
        waitFor(() -> screen.findViewById(R.id.public_store_content) != null
                && screen.findViewById(R.id.public_store_content).isShown()
                && screen.findViewById(R.id.public_store_enabled_switch).isEnabled());
        return screen.findViewById(R.id.public_store_enabled_switch);
    }

    /** Opens visible categories from the main page and finds the named row, tapping it if asked. */
    private static CategoryWrapper categoryRow(Activity screen, String name, boolean tap) {
        screen.findViewById(R.id.settings_edit_category_panel).performClick();
        CategoryWrapper[] row = {null};
        waitFor(() -> {
            ListView list = screen.findViewById(R.id.fragment_category_setting_list);
            for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getCount(); i++) {
                row[0] = (CategoryWrapper) list.getAdapter().getItem(i);
                if (name.equals(row[0].getCategory().getFullName())) {
                    if (tap) {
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
        // Carts are opened from inside a community.
        com.renlarex.hipyard.HipYardApplication.getInstance().switchCommunity("1");
        waitFor(() -> UserStore.getInstance().getCurrentCommunity() != null);
        Activity cart = Robolectric.buildActivity(TransactionGroupActivity.class,
                TransactionGroupActivity.createIntent(context(), "seller", "2")).setup().get();
        View markSold = cart.findViewById(R.id.mark_items_cart_sold);
        waitFor(markSold::isEnabled);
        markSold.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cart::isFinishing);
        Intent receiptIntent = shadowOf(cart).getNextStartedActivity();
        assertEquals(TransactionReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());

        Activity receipt = Robolectric.buildActivity(TransactionReceiptActivity.class, receiptIntent).setup().get();
        waitFor(() -> text(receipt, R.id.total_price).contains("90"));
        receipt.findViewById(R.id.button_cancel_transaction_receipt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> context().getString(R.string.label_transaction_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        String receiptId = GallaRexApi.getInstance().getTransactionReceipts(1).blockingGet().getList().get(0).id;
        assertEquals(com.gallarex.model.TransactionReceipt.STATUS_CANCELLED,
                GallaRexApi.getInstance().getTransactionReceipt(receiptId).blockingGet().status);
    }

    @Test
    public void upgradeWithoutBillingLeavesMemberUnpaid() {
        signIn("dev@example.com", "password4");
        Activity upgrade = Robolectric.buildActivity(UpgradeSubscriptionActivity.class,
                UpgradeSubscriptionActivity.Companion.createIntent(context())).setup().get();
        upgrade.findViewById(R.id.subscribe_button).performClick();
        waitFor(() -> !upgrade.findViewById(R.id.subscribe_button).isEnabled());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(com.renlarex.hipyard.HipYardApplication.getInstance().getApplicationComponent().getSharedPrefsUtil().isAdFree());
        assertFalse(GallaRexApi.getInstance().getSubscriptionStatus().blockingGet().getData().getActive());
    }

    @Test
    public void frequentMemberIsAskedForReview() {
        User ben = signIn("ben@example.com", "password2");
        context().getSharedPreferences("usage_tracker", Context.MODE_PRIVATE).edit()
                .putLong("first_open_" + ben.getId(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
                .putInt("app_opens_" + ben.getId(), 4).putInt("items_posted_" + ben.getId(), 1).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createCommunityIntent(context(), "1")).setup().get();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !ReviewReminderActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertNotNull(next);

        Activity reminder = Robolectric.buildActivity(ReviewReminderActivity.class, next).setup().get();
        reminder.findViewById(R.id.review_reminder_rate).performClick();
        assertEquals("market://details?id=" + context().getPackageName(), shadowOf(reminder).getNextStartedActivity().getDataString());
        assertTrue(reminder.isFinishing());
    }
}

/*
 * Runs the main screen end to end under Robolectric against two local servers that are started
 * once for the class. One is the general server, reseeded here; the other serves deals encrypted
 * under a key generated for this run. startHomeServers extends the seed JSON, restarts the servers
 * and publishes their URLs and the key as system properties for the app to read. Each test signs
 * in through member, which also sets the application's current community, then opens screens and
 * polls them with waitFor until background loads arrive. Helpers find home tabs, showing dialogs
 * and started intents through Robolectric's shadows.
 */
package com.gallarex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.api.GallaRexApi;
import com.gallarex.discussion.view.PostDiscussionActivity;
import com.gallarex.fcm.FcmListenerService;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.Item;
import com.gallarex.navigation.view.BottomBarView;
import com.gallarex.redflagdeals.dealdetail.DealDetailActivity;
import com.gallarex.transaction.grouplist.view.TransactionsActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunitiesActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import dealsserver.DealsServer;
import server.StubServer;

/**
 * The main screen and its home tab as a member uses them: links and badges of the bottom bar, the
 * community feed with the banner, a discussion posted and edited, the deals page (read from the
 * deals stand-in's encrypted answers) and the auctions page.
 */
public class HomeJobsTest extends AppTestBase {

    /**
     * Generated once when the class loads. The deals server encrypts with it and the app decrypts
     * with it through a system property, so the deals test can swap in a fresh key to break the
     * match and then put this one back.
     */
    private static final String KEY = DealsServer.generateKey();
    /**
     * Static because it is started in the BeforeClass method and stopped in the AfterClass one, so
     * every test shares it.
     */
    private static DealsServer deals;

    /**
     * The sample seed plus what these jobs need: 24 older items in Leslieville (a second feed
     * page), a banner, and a Calgary community of Dev's with no auction near it.
     */
    @BeforeClass
    public static void startHomeServers() throws Exception {
        // Read from a path relative to the working directory and decoded as UTF-8 before being
        // parsed, so the seed is edited as a tree and not as text.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Epoch seconds thirty days back. Lamp i gets old minus i hours, so lamp 1 is the newest
        // lamp and lamp 24, at old minus 86,400, is the oldest; the feed test expects these to
        // fill the second page.
        long old = System.currentTimeMillis() / 1000 - 30 * 86400L;
        for (int i = 1; i <= 24; i++) {
            JsonObject item = new JsonObject();
            // Ids run from 901 to 924, one per lamp.
            item.addProperty("id", String.valueOf(900 + i));
            item.addProperty("community_id", "1");
            item.addProperty("title", "Old lamp " + i);
            item.addProperty("price", "5");
            item.addProperty("description", "An old lamp.");
            // Each lamp's owner is a nested object holding only the user id "2".
            item.add("user", JsonParser.parseString("{\"id\":\"2\"}"));
            item.addProperty("created_at", old - i * 3600L);
            seed.getAsJsonArray("items").add(item);
        }
        // Two banners in this order: the banner test closes the first and expects the second to
        // take its place.
        seed.getAsJsonObject("settings").add("banners", JsonParser.parseString(
                "[{\"id\":7,\"title\":\"Spring cleaning week\",\"body\":\"List three things, get a badge\"},"
                + "{\"id\":8,\"title\":\"Meet-up spots\",\"body\":\"Pick a safe place\"}]"));
        // Chloe's vacation ended an hour ago.
        seed.getAsJsonArray("users").get(2).getAsJsonObject().add("inactivity", JsonParser.parseString(
                "{\"status\":\"vacation\",\"vacation\":{\"ends_at\":" + (old + 30 * 86400L - 3600) + "}}"));
        // deepCopy keeps the third community untouched while the copy gets a new id, name and
        // place.
        JsonObject calgary = seed.getAsJsonArray("communities").get(2).deepCopy().getAsJsonObject();
        calgary.addProperty("id", "4");
        calgary.addProperty("name", "Calgary Swap");
        calgary.add("location", JsonParser.parseString("{\"country\":\"CA\",\"state\":\"AB\",\"city\":\"Calgary\","
                + "\"latitude\":51.0447,\"longitude\":-114.0719}"));
        // The coordinates go both into the nested location and onto the community itself.
        calgary.addProperty("latitude", 51.0447);
        calgary.addProperty("longitude", -114.0719);
        seed.getAsJsonArray("communities").add(calgary);
        // Gives the user at index 3 a membership in the new community "4", which the auctions test
        // signs into.
        seed.getAsJsonArray("users").get(3).getAsJsonObject().getAsJsonArray("memberships")
                .add(JsonParser.parseString("{\"community_id\":\"4\"}"));
        // The base class's server was started with the old seed. It is stopped and replaced, and
        // the new one listens on port 0, meaning any free port, so its URL has to be published
        // again.
        server.stop();
        server = new StubServer().start(0, seed.toString());
        System.setProperty("gallarex.baseUrl", server.url());

        // Also on port 0, serving the deals file with the shared key. Its URL and the key are then
        // set as properties for the app.
        deals = new DealsServer(KEY, null, null).start(0,
                new String(Files.readAllBytes(Paths.get("stubs/dealsserver/deals.json")), StandardCharsets.UTF_8));
        System.setProperty("gallarex.dealsBaseUrl", deals.url());
        System.setProperty("gallarex.dealsDecryptionKey", KEY);
    }

    @AfterClass
    public static void stopDeals() {
        // Only the deals server is stopped here.
        deals.stop();
    }

    /** Signs in and picks the community, as the communities screen does after a sign-in. */
    private static void member(String email, String password, String communityId) {
        // blockingGet waits for the community, so it is set before any screen reads it.
        signIn(email, password);
        HipYardApplication.getInstance().setCurrentCommunity(
                GallaRexApi.getInstance().getCommunity(communityId).blockingGet());
    }

    private static MainActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist and its
        // first loads have begun.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Picks the community home's tab with title, as the member taps it. */
    private static void openHomeTab(Activity activity, int titleRes) {
        TabLayout tabs = activity.findViewById(R.id.home_tabs);
        // The tabs may still be empty when the screen opens, so this waits for at least one.
        waitFor(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their shown title against the string resource, not by position,
            // so reordering the tabs doesn't break callers.
            if (activity.getString(titleRes).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        // Fails the test when no tab has that title.
        throw new AssertionError("no tab " + activity.getString(titleRes));
    }

    @Test
    public void linkOpensMessagesTab_andUnreadCountsSetBadges() {
        member("ben@example.com", "password2", "1");
        // A view intent with the conversations deep link, resolved by the main screen itself.
        MainActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("gallarex://app/conversations"),
                context(), MainActivity.class));
        ViewPager pager = activity.findViewById(R.id.content_pager);
        BottomBarView bar = activity.findViewById(R.id.bottom_nav_bar);
        // The pager should settle on page 2, the page the bar reports as the messages tab.
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(BottomBarView.TAB_MESSAGES, bar.getSelectedTab());

        // 3 unread messages and 120 notifications. 120 is above the cap, so that badge shows the
        // capped text formatted with 99.
        HipYardApplication.getInstance().getEventBus().post(new UnreadCountsUpdatedEvent(3, 120));
        waitFor(() -> bar.getBadgeCount(BottomBarView.TAB_MESSAGES) == 3);
        TextView messages = activity.findViewById(R.id.bottom_bar_messages).findViewById(R.id.bottom_bar_item_badge);
        TextView notifications = activity.findViewById(R.id.bottom_bar_notifications).findViewById(R.id.bottom_bar_item_badge);
        assertEquals("3", messages.getText().toString());
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertEquals(activity.getString(R.string.bottom_bar_badge_max, 99), notifications.getText().toString());

        // An update that carries only the notifications' count leaves the messages' badge as it is.
        HipYardApplication.getInstance().getEventBus().post(new UnreadCountsUpdatedEvent(-1, 7));
        // Waits on the notifications text, since the event is handled asynchronously.
        waitFor(() -> "7".contentEquals(notifications.getText()));
        assertEquals("3", messages.getText().toString());

        // A count of 0 hides the messages badge entirely (GONE) instead of showing "0", while 1 is
        // shown as is.
        HipYardApplication.getInstance().getEventBus().post(new UnreadCountsUpdatedEvent(0, 1));
        waitFor(() -> messages.getVisibility() == View.GONE);
        assertEquals("1", notifications.getText().toString());
    }

    @Test
    public void categoriesTabListsTheCommunitysItems() {
        member("ben@example.com", "password2", "1");
        // The community intent opens the home of community "1", where the seeded laptop is listed.
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        openHomeTab(activity, R.string.home_tab_categories);
        waitFor(() -> shows(activity, R.id.category_item_grid, "Refurbished laptop, 14 inch"));
        // A successful load shows neither the retry text nor the failure toast.
        assertFalse(shows(activity, R.id.activity_category_items_retry_text,
                activity.getString(R.string.category_items_fetching_fail_with_retry)));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.items_fetching_failed)));
    }

    /**
     * The tall-screen qualifier lets the recycler lay out more rows at once, so texts sees more of
     * the feed without scrolling.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void feedShowsNewestFirstAndNextPageAtTheEnd_underTheBanner() {
        member("ben@example.com", "password2", "1");
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        RecyclerView feed = activity.findViewById(R.id.fragment_feed_adapter_view);
        // Waits for the first page before reading the banner and the order.
        waitFor(() -> shows(activity, R.id.fragment_feed_adapter_view, "Refurbished laptop, 14 inch"));
        assertTrue(shows(activity, R.id.bannerView, "Spring cleaning week"));
        // lastIndexOf is used below because a title can also appear in the popular row above the
        // grid; the last hit is the grid's.
        List<String> shown = texts(feed);
        // The grid under the popular row: Leslieville's items, newest first.
        assertTrue(shown.toString(), shown.lastIndexOf("Refurbished laptop, 14 inch") < shown.lastIndexOf("Garden hose and reel")
                && shown.lastIndexOf("Garden hose and reel") < shown.lastIndexOf("Solid oak dining table"));

        // The first page holds the 24 newest; the second, loaded at the end of the list, the oldest.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        // The scroll is repeated inside the poll because loading the next page grows the adapter,
        // which moves the last position further down.
        waitFor(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return shows(activity, R.id.fragment_feed_adapter_view, "Old lamp 24");
        });
        shown = texts(feed);
        // Lamp 23 is newer than lamp 24, so in a newest-first list it comes before it.
        assertTrue(shown.toString(), shown.indexOf("Old lamp 23") < shown.indexOf("Old lamp 24"));
        // Once scrolled to the end, the newest seed item is no longer bound, so it isn't shown.
        assertFalse(shows(activity, R.id.fragment_feed_adapter_view, "Refurbished laptop, 14 inch"));
    }

    @Test
    public void postThenEditDiscussion_serverHoldsIt_andEmptyTextCantBePosted() {
        // A plain sign-in is enough because the intent carries the community id itself.
        signIn("ben@example.com", "password2");
        Activity post = Robolectric.buildActivity(PostDiscussionActivity.class,
                PostDiscussionActivity.createIntent(context(), "1", null)).setup().get();
        // The save button is enabled or disabled from the two fields' text.
        View save = post.findViewById(R.id.fragment_edit_discussion_save_button);
        ((EditText) post.findViewById(R.id.fragment_edit_discussion_title)).setText("Snow shovels?");
        ((EditText) post.findViewById(R.id.fragment_edit_discussion_description)).setText("   ");
        // A description of spaces only counts as empty, so save stays disabled.
        assertFalse(save.isEnabled());
        ((EditText) post.findViewById(R.id.fragment_edit_discussion_description)).setText("Who has a spare one?");
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving runs asynchronously; the screen finishes once the server has accepted the post.
        waitFor(post::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());

        // Page 1 of community 1's discussions is read straight from the server. The new post is
        // first, and its id must match the one handed back in the result intent.
        Item posted = GallaRexApi.getInstance().fetchDiscussionFeed("1", 1).blockingGet().getItems().get(0);
        assertEquals("Who has a spare one?", posted.getDescription());
        assertEquals(Shadows.shadowOf(post).getResultIntent().getStringExtra(PostDiscussionActivity.RESULT_KEY_DISCUSSION_ID),
                posted.getIdentifier());

        // Passing the posted item opens the same screen in edit mode with its fields filled in.
        Activity edit = Robolectric.buildActivity(PostDiscussionActivity.class,
                PostDiscussionActivity.createIntent(context(), "1", posted)).setup().get();
        EditText description = edit.findViewById(R.id.fragment_edit_discussion_description);
        assertEquals("Who has a spare one?", description.getText().toString());
        description.setText("Found one, thanks");
        edit.findViewById(R.id.fragment_edit_discussion_save_button).performClick();
        waitFor(edit::isFinishing);
        // The server's copy now holds the edited text, still first on the page.
        assertEquals("Found one, thanks", GallaRexApi.getInstance().fetchDiscussionFeed("1", 1).blockingGet()
                .getItems().get(0).getDescription());
    }

    @Test
    public void dealsPageReadsEncryptedAnswers_andRefusesOnesWhoseDigestDoesNotMatch() {
        member("ben@example.com", "password2", "1");
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        openHomeTab(activity, R.string.home_tab_deals);
        // Waits for the decrypted list before reading its order.
        waitFor(() -> shows(activity, R.id.fragment_deals_recyclerview, "Cordless drill kit"));
        List<String> shown = texts(activity.findViewById(R.id.fragment_deals_recyclerview));
        // The drill kit is listed before the tire set, and the rain jacket must not appear at all.
        assertTrue(shown.toString(), shown.indexOf("Cordless drill kit") < shown.indexOf("Winter tire set"));
        assertFalse(shown.contains("Rain jacket"));

        // Under another key the plain text's digest no longer matches: the page shows the failure.
        System.setProperty("gallarex.dealsDecryptionKey", DealsServer.generateKey());
        // finally restores the shared key even if an assertion fails, so later tests still
        // decrypt.
        try {
            // A fresh screen starts a new deals load after the property has changed.
            MainActivity other = open(MainActivity.createCommunityIntent(context(), "1"));
            openHomeTab(other, R.string.home_tab_deals);
            waitFor(() -> shows(other, R.id.fragment_deals_retry_content,
                    other.getString(R.string.feed_deals_fetching_fail)));
            // No deal from the failed answer reaches the list.
            assertFalse(shows(other, R.id.fragment_deals_recyclerview, "Cordless drill kit"));
        } finally {
            System.setProperty("gallarex.dealsDecryptionKey", KEY);
        }
    }

    @Test
    public void auctionsRetryCountryWideWhenNoneAreNear() {
        // The member and community set up in the seed, with no auction near Calgary.
        member("dev@example.com", "password4", "4");
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "4"));
        openHomeTab(activity, R.string.home_tab_auctions);
        // None within reach of Calgary: the country's sales, nearest first.
        RecyclerView sales = activity.findViewById(R.id.fragment_sales_recyclerview);
        // Waits for the first country-wide sale before checking that no failure text is shown.
        waitFor(() -> shows(activity, R.id.fragment_sales_recyclerview, "Kitsilano estate sale"));
        // The sales page's retry text uses the same failure string as the deals page.
        assertFalse(shows(activity, R.id.fragment_sales_retry_content, activity.getString(R.string.feed_deals_fetching_fail)));
        // Scrolls to the end so the farthest sale gets bound and shown.
        sales.scrollToPosition(sales.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(activity, R.id.fragment_sales_recyclerview, "Riverdale downsizing sale"));
    }

    @Test
    public void closedBannerStaysClosed_andTheNextOneShows() {
        member("ben@example.com", "password2", "1");
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        waitFor(() -> shows(activity, R.id.bannerView, "Spring cleaning week"));
        activity.findViewById(R.id.banner_view_dismiss).performClick();
        // The next banner shows at once after closing, with no reload.
        assertTrue(shows(activity, R.id.bannerView, "Meet-up spots"));

        // A new screen still skips the banner that was closed before.
        MainActivity again = open(MainActivity.createCommunityIntent(context(), "1"));
        waitFor(() -> shows(again, R.id.bannerView, "Meet-up spots"));
        assertFalse(shows(again, R.id.bannerView, "Spring cleaning week"));
        again.findViewById(R.id.banner_view_dismiss).performClick();
        // Closing the last banner hides the whole banner view.
        assertEquals(View.GONE, again.findViewById(R.id.bannerView).getVisibility());
    }

    @Test
    public void vacationPrompts_welcomeBackOpensTransactions_reminderExtendsVacation() {
        // Signs in as the seeded member whose vacation ended an hour ago.
        member("chloe@example.com", "password3", "2");
        MainActivity back = open(MainActivity.createCommunityIntent(context(), "2"));
        // Passing null accepts any alert that is showing.
        AlertDialog welcome = latestDialog(null);
        assertEquals(back.getString(R.string.vacation_dialog_welcome_back_message), message(welcome));
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started drains the screen's queue of started intents until one opens the transactions
        // screen.
        waitFor(() -> started(back, TransactionsActivity.class));

        // A vacation with under the reminder's three days left: extending it asks the server for the longest.
        GallaRexApi api = GallaRexApi.getInstance();
        // Sets the vacation on the server, then copies the server's user into the store so the
        // next screen sees the new state.
        api.updateVacation(2, false).blockingAwait();
        UserStore.getInstance().setUser(api.getCurrentUser().blockingGet());
        MainActivity away = open(MainActivity.createCommunityIntent(context(), "2"));
        // Passing the welcome dialog keeps it from being taken for the reminder.
        AlertDialog reminder = latestDialog(welcome);
        assertEquals(away.getString(R.string.vacation_dialog_extend),
                reminder.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Epoch seconds 29 days ahead, that is now plus 2,505,600. Only an extension of close to a
        // month ends after this.
        long in29Days = System.currentTimeMillis() / 1000 + 29 * 86400L;
        // Both the server and the local store must hold the new end, so the reminder's click
        // updates both.
        waitFor(() -> api.getVacation().blockingGet().vacation.endsAt > in29Days);
        waitFor(() -> UserStore.getInstance().getUser().getInactivity().vacation.endsAt > in29Days);
    }

    @Test
    public void mainScreenHandsInPushTokenAndIdentity_logOutFromCommunitiesGivesTokenUp() {
        // Firebase names the device's token before anyone has signed in: it waits.
        Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("device-token-1");
        // The sign-in comes after the token has arrived, so the main screen has to send the saved
        // token itself.
        member("ben@example.com", "password2", "1");
        open(MainActivity.createCommunityIntent(context(), "1"));
        // The records hold both the user-id and token pair and, in a separate record, the user id
        // as a JSON field.
        waitFor(() -> server.deviceRecords().contains("2|device-token-1")
                && server.deviceRecords().stream().anyMatch(r -> r.contains("\"user_id\":\"2\"")));

        Activity communities = Robolectric.buildActivity(CommunitiesActivity.class,
                CommunitiesActivity.createIntent(context(), false)).setup().get();
        // The options menu is built by hand, and its first item is the one that logs out.
        RoboMenu menu = new RoboMenu(communities);
        communities.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        // Logging out clears the API token at once and closes the screen.
        assertFalse(UserStore.getInstance().hasApiToken());
        assertTrue(communities.isFinishing());
        // The server drops the device record asynchronously, so this polls.
        waitFor(() -> !server.deviceRecords().contains("2|device-token-1"));
    }

    @Test
    public void itemLinkOpensTheItem() {
        member("ben@example.com", "password2", "1");
        // A deep link to item 101 of community 1, handled by the item screen directly.
        Activity item = Robolectric.buildActivity(ItemActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("gallarex://app/communities/1/items/101"))).setup().get();
        // texts collects every text under the window's root view.
        waitFor(() -> texts(item.getWindow().getDecorView()).contains("Mid-century armchair"));
    }

    @Test
    public void deletedDiscussionLeavesTheServerAndTheDiscussionsTab() {
        member("ben@example.com", "password2", "1");
        GallaRexApi api = GallaRexApi.getInstance();
        // Created through the API before the screen opens, so the tab's first load includes it.
        Item discussion = api.createDiscussion("1", "Ladder", "A ladder to lend, six feet").blockingGet();
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        openHomeTab(activity, R.string.home_tab_discussions);
        waitFor(() -> shows(activity, R.id.fragment_discussion_recyclerview, "A ladder to lend, six feet"));

        Activity edit = Robolectric.buildActivity(PostDiscussionActivity.class,
                PostDiscussionActivity.createIntent(context(), "1", discussion)).setup().get();
        edit.findViewById(R.id.fragment_edit_discussion_delete_button).performClick();
        assertFalse(edit.isFinishing()); // it asks first
        // Confirms the delete in the prompt.
        latestDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        // No item on page 1 of the server's feed keeps the deleted discussion's id.
        assertTrue(api.fetchDiscussionFeed("1", 1).blockingGet().getItems().stream()
                .noneMatch(i -> discussion.getIdentifier().equals(i.getIdentifier())));
        // The open tab drops the discussion without being reopened.
        waitFor(() -> !shows(activity, R.id.fragment_discussion_recyclerview, "A ladder to lend, six feet"));
    }

    @Test
    public void dealCardOpensItsDetail_withPricesAndTheLinkOut() {
        member("ben@example.com", "password2", "1");
        MainActivity activity = open(MainActivity.createCommunityIntent(context(), "1"));
        openHomeTab(activity, R.string.home_tab_deals);
        RecyclerView list = activity.findViewById(R.id.fragment_deals_recyclerview);
        waitFor(() -> shows(activity, R.id.fragment_deals_recyclerview, "Cordless drill kit"));
        // The first card is the drill kit, as the list order puts it first.
        list.getChildAt(0).performClick();
        // Robolectric records the started intent but doesn't launch it, so the detail screen is
        // built from that intent by hand.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(DealDetailActivity.class, next).setup().get();
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The card's title, store and three price texts all appear on the detail screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Cordless drill kit", "Hardware Depot", "$79.99", "$129.99", "$50.00")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Two batteries and a charger included.")));
        // The button starts a view intent whose data is the deal's link.
        detail.findViewById(R.id.deal_getit).performClick();
        assertEquals("https://deals.example/drill", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /**
     * Polls until the latest dialog is an alert, is showing and is not the one passed in. With
     * null, any showing alert is accepted.
     */
    private static AlertDialog latestDialog(Dialog not) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != not && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the body from the platform's standard message view inside the dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean started(Activity from, Class<?> screen) {
        // Each call pops one intent off the queue, so intents checked here are gone for later
        // calls; the loop ends true on the first match or false once the queue is empty.
        for (Intent next; (next = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}

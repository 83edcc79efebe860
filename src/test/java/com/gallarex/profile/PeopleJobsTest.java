/*
 * Drives the profile, stuff, following, friends, praise, top-member and search screens under
 * Robolectric against a StubServer, and checks both what the screens show and what the server
 * holds afterwards. A class-level setup replaces the shared server with one seeded from a modified
 * seed, so every test here sees member 1 holding the impersonator role and acting as the first
 * community's ambassador. Each test signs a seeded member in through signInTo, which also sets
 * community 1 as current in UserStore, then starts a screen and polls with waitFor until the
 * expected text or state appears. Calls made through the shared API client run as whoever signed
 * in last, so the order of sign-ins inside a test matters. The helpers at the end lay the window
 * out at a fixed size before reading views, and collect gathers text only from views whose isShown
 * is true.
 */
package com.gallarex.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.api.GallaRexApi;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.model.Conversation;
import com.gallarex.model.Message;
import com.gallarex.main.view.MainActivity;
import com.gallarex.member.following.view.FollowingActivity;
import com.gallarex.model.User;
import com.gallarex.myfriends.MyFriendsActivity;
import com.gallarex.praise.praiselist.view.PraiseListActivity;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.profile.view.UserStuffActivity;
import com.gallarex.search.view.SearchActivity;
import com.gallarex.search.viewmodel.SearchViewModel;
import com.gallarex.topmember.view.TopMemberProgressActivity;
import com.gallarex.navigation.view.BottomBarView;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.KeptWorkScheduler;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.member.UserStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The people jobs (issue 12) from their screens, against the stand-in server. */
public class PeopleJobsTest extends AppTestBase {

    /** The member reports go to (UserProfilePresenter). */
    private static final String SUPPORT = "7439623";
    /**
     * Written into the first community's seed as its ambassadors_url, and expected back as the
     * data of the VIEW intent that the ambassador badge dialog starts.
     */
    private static final String AMBASSADORS_URL = "https://example.com/leslieville/ambassadors";

    /**
     * Calls such as followUser or watchItem take no member id, so they act as the member signed in
     * at that moment; server state they change is shared by every test in the class.
     */
    private final GallaRexApi api = GallaRexApi.getInstance();

    /** The sample seed plus Ada as an impersonator and Leslieville's ambassador. */
    @BeforeClass
    public static void startPeopleServer() throws Exception {
        // The path is relative, so it resolves against the working directory; the first entries of
        // users and of communities are then edited in place before the seed is serialized again.
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        // Gives the first seeded user the impersonator role, which the impersonation test relies
        // on to find the impersonate item in the profile menu.
        seed.getAsJsonArray("users").get(0).getAsJsonObject().add("roles", JsonParser.parseString("[\"impersonator\"]"));
        JsonObject leslieville = seed.getAsJsonArray("communities").get(0).getAsJsonObject();
        // Ambassador ids are strings, so "1" names member 1 as the first community's ambassador.
        leslieville.add("ambassadors", JsonParser.parseString("[\"1\"]"));
        leslieville.addProperty("ambassadors_url", AMBASSADORS_URL);
        // The base class's server is stopped before any test in this class runs, and a new one is
        // started from the edited seed; its address is read back with url() rather than assumed.
        server.stop();
        server = new StubServer().start(0, seed.toString());
        // Set after the restart so the property carries the new server's address for the app under
        // test.
        System.setProperty("gallarex.baseUrl", server.url());
    }

    /**
     * Seen by member 2, member 1's profile is checked for header values, the about page, the
     * message intent and the ambassador page; it is then reopened as member 1 to check the
     * owner-only posting details.
     */
    @Test
    public void profileShowsHeaderCountsAboutMessageAndAmbassadorPage() {
        signInTo("ben@example.com", "password2");
        Activity profile = start(UserProfileActivity.createIntent(app(), "1"));
        // The praise count and the community badges are filled in separately, so both are waited
        // for before the plain assertions read the rest of the header.
        waitFor(() -> text(profile, R.id.profile_summary_praise_count).equals("12")
                && text(profile, R.id.user_profile_community_badges).startsWith("Leslieville Buy & Sell"));
        assertEquals("Ada Moreau", text(profile, R.id.user_profile_name));
        assertEquals("Leslieville, ON", text(profile, R.id.user_profile_location));
        assertEquals("4", text(profile, R.id.profile_summary_item_count));
        ((ViewPager) profile.findViewById(R.id.user_profile_header_pager)).setCurrentItem(1, false);
        // The about text sits on the header pager's second page (index 1), so it is only waited
        // for after the pager switches to it.
        waitFor(() -> text(profile, R.id.user_profile_about_text).equals("Leslieville, two kids, too much stuff."));

        // clickAndNext taps the message button and returns the intent it started; that intent
        // carries the viewed User as a Serializable extra under extraUser.
        Intent message = clickAndNext(profile, R.id.profile_message_button);
        assertEquals(MessagesActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("1", ((User) message.getSerializableExtra("extraUser")).getId());

        // Ada is Leslieville's ambassador: her community badge tells more on the community's page.
        click(find(profile, R.id.user_profile_community_badges));
        // The badge tap opens an AlertDialog; its positive button is what starts the community's
        // page.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The VIEW intent's data must equal the URL the seed gave the community.
        assertEquals(AMBASSADORS_URL, page.getDataString());

        // On her own profile Ada sees what she has posted, as the server counts it.
        signInTo("ada@example.com", "password1");
        // Signing in again as member 1 turns the same profile into the owner's own, where the
        // posting details title and description are filled.
        Activity own = start(UserProfileActivity.createIntent(app(), "1"));
        // Both lines are built from counts the server returns for member 1, here 2 for sale, 1
        // reserved and 0 sold.
        waitFor(() -> text(own, R.id.profile_posting_details_title).equals("2 items for sale"));
        assertEquals("1 reserved, 0 sold", text(own, R.id.profile_posting_details_description));
    }

    @Test
    @Config(shadows = KeptWorkScheduler.class)
    public void reportFromProfileMenuReachesSupportAsAMessage() {
        // WORK is a static list that collects work intents scheduled while the KeptWorkScheduler
        // shadow is active; it is cleared first so only this test's work counts toward the size of
        // 1 below.
        KeptWorkScheduler.WORK.clear();
        signInTo("ben@example.com", "password2");
        // Member 4's profile is someone else's, so the report item can show in the toolbar menu
        // once the profile has loaded.
        Activity profile = start(UserProfileActivity.createIntent(app(), "4"));
        waitFor(() -> menuItemVisible(profile, R.id.menu_profile_action_report));
        shadowOf(profile).clickMenuItem(R.id.menu_profile_action_report);
        Dialog report = ShadowDialog.getLatestDialog();
        // Choosing spam hides the offensive option, asserted next, and sets the category the
        // support message names.
        report.findViewById(R.id.report_user_spam_button).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.report_user_offensive_button).getVisibility());
        ((EditText) report.findViewById(R.id.report_user_text_field)).setText("Asks for payment up front");
        report.findViewById(R.id.report_user_report_button).performClick();
        // Submitting closes the dialog and queues exactly one piece of work instead of sending the
        // message from the screen.
        assertFalse(report.isShowing());

        assertEquals(1, KeptWorkScheduler.WORK.size());
        Intent work = KeptWorkScheduler.WORK.get(0);
        // The queued intent is replayed by building MessagePostingService with it and calling send
        // with the Message it carries, so the post runs synchronously inside the test.
        Robolectric.buildService(MessagePostingService.class, work).create().get()
                .send((Message) work.getSerializableExtra("message"));
        // The report lands in the signed-in member's conversation with SUPPORT; the expected body
        // names reporter 2, reported member 4 and the category, then the note after a newline.
        Conversation withSupport = api.getConversationWithUser(SUPPORT).blockingGet();
        assertEquals("Member 2 reported member 4 as Spam.\nNote: Asks for payment up front",
                api.getMessages(withSupport.getId(), 5).blockingGet().getMessages().get(0).getBody());
    }

    @Test
    public void stuffTabsListTheUsersItemsAndDiscussionsNarrowedByFilters() {
        User ada = signInTo("ada@example.com", "password1");
        // One discussion goes into each of communities 1 and 2, so the community filter later has
        // one to drop and one to keep.
        api.createDiscussion("1", "Swap meet this Saturday?", "Bring what you don't need.").blockingGet();
        api.createDiscussion("2", "Book club anyone?", "Monthly, in the Annex.").blockingGet();
        AppCompatActivity stuff = (AppCompatActivity) start(UserStuffActivity.createIntent(app(), ada.getId()));
        // tab() returns an empty list until the tagged fragment exists and has a view, so this
        // wait covers both tabs being created and filled.
        waitFor(() -> tab(stuff, "items").contains("Kids' wooden train set")
                && tab(stuff, "discussions").contains("Book club anyone?"));
        assertTrue(tab(stuff, "items").containsAll(List.of("City stroller with rain cover", "Phone, unlocked, 128 GB")));
        // The armchair must be absent from this member's items tab.
        assertFalse(tab(stuff, "items").contains("Mid-century armchair"));
        assertTrue(tab(stuff, "discussions").contains("Swap meet this Saturday?"));

        // Status: only what is pending (the stroller Ben is buying).
        chooseFilter(stuff, 0, "Pending");
        // The status filter (popup item 0) set to Pending must drop the train set while keeping
        // the stroller.
        waitFor(() -> !tab(stuff, "items").contains("Kids' wooden train set")
                && tab(stuff, "items").contains("City stroller with rain cover"));
        // Community: only The Annex Swap.
        chooseFilter(stuff, 1, "The Annex Swap");
        // The community filter (popup item 1) keeps only the discussion from the chosen community;
        // the items tab is not checked after it.
        waitFor(() -> !tab(stuff, "discussions").contains("Swap meet this Saturday?")
                && tab(stuff, "discussions").contains("Book club anyone?"));
    }

    @Test
    public void adminImpersonatesFromProfileMenuAndTheAppActsAsThatMember() {
        User ada = signInTo("ada@example.com", "password1");
        // The store's own first fetch of the member lands before the admin acts, as on a device.
        waitFor(() -> UserStore.getInstance().getUser() != ada);
        // Member 1 opens member 2's profile; the impersonate item shows in its menu only after the
        // profile loads, hence the wait.
        Activity profile = start(UserProfileActivity.createIntent(app(), "2"));
        waitFor(() -> menuItemVisible(profile, R.id.menu_profile_action_impersonate));
        // The finally block clears UserStore's pending user even when an assertion fails, so later
        // tests do not start with it set.
        try {
            shadowOf(profile).clickMenuItem(R.id.menu_profile_action_impersonate);
            // Impersonation switches UserStore's current user id to 2 and finishes the profile
            // screen; both must hold before the next started activity is read.
            waitFor(() -> "2".equals(UserStore.getInstance().getCurrentUserId()) && profile.isFinishing());
            assertEquals("Ben Okafor", UserStore.getInstance().getUser().getFullName());
            // The screen started next carries the impersonated id as extraUserId, and is started
            // here to show that member's name.
            Intent next = shadowOf(profile).getNextStartedActivity();
            assertEquals("2", next.getStringExtra("extraUserId"));
            Activity asBen = start(next);
            waitShown(asBen, "Ben Okafor");
        } finally {
            UserStore.getInstance().clearPendingUser();
        }
    }

    @Test
    public void followFromProfileShowsInFollowingListAndUnfollowRemovesIt() {
        signInTo("ben@example.com", "password2");
        Activity profile = start(UserProfileActivity.createIntent(app(), "4"));
        // The tap needs both the loaded name and the follow button to be in place.
        waitFor(() -> texts(profile).contains("Dev Singh") && find(profile, R.id.profile_follow_button) != null);
        click(find(profile, R.id.profile_follow_button));
        // members() reads the server's followed list, so this checks that the follow reached the
        // server and not just the button.
        waitFor(() -> members().contains("Dev Singh"));

        Activity following = start(FollowingActivity.createIntent(app()));
        ((ViewPager) following.findViewById(R.id.following_viewpager)).setCurrentItem(1, false);
        // The followed members sit on the pager's second page (index 1), selected just above.
        waitShown(following, "Dev Singh");

        // The button now reads as following: a second tap stops following.
        click(find(profile, R.id.profile_follow_button));
        // The list must be empty, not just lack the name, so member 2 follows nobody else at this
        // point.
        waitFor(() -> members().isEmpty());
        // A new following screen is started to read the list as loaded after the unfollow.
        Activity reopened = start(FollowingActivity.createIntent(app()));
        ((ViewPager) reopened.findViewById(R.id.following_viewpager)).setCurrentItem(1, false);
        waitShown(reopened, app().getString(R.string.following_no_members));
        assertFalse(texts(reopened).contains("Dev Singh"));
    }

    @Test
    public void blockedUserShowsAsBlockedAfterReload() {
        signInTo("chloe@example.com", "password3");
        Activity profile = start(UserProfileActivity.createIntent(app(), "4"));
        waitFor(() -> menuItemVisible(profile, R.id.menu_user_profile_block));
        shadowOf(profile).clickMenuItem(R.id.menu_user_profile_block);
        // The block is confirmed from the server's metadata for member 4, fetched as the signed-in
        // member 3.
        waitFor(() -> api.getUser("4", true).blockingGet().getMetaData().isBlocked());

        // A second profile screen loads the block state from the server; its menu must then offer
        // unblock and no longer offer block.
        Activity reloaded = start(UserProfileActivity.createIntent(app(), "4"));
        waitFor(() -> menuItemVisible(reloaded, R.id.menu_user_profile_unblock));
        assertFalse(menuItemVisible(reloaded, R.id.menu_user_profile_block));

        // The blocked member sees Chloe's header without her details.
        signInTo("dev@example.com", "password4");
        // Seen by the member it blocked, member 3's profile still shows her name but hides the
        // header pager holding her details.
        Activity seenByDev = start(UserProfileActivity.createIntent(app(), "3"));
        waitShown(seenByDev, "Chloe Tremblay");
        assertEquals(View.GONE, seenByDev.findViewById(R.id.user_profile_header_pager).getVisibility());
    }

    @Test
    public void watchedTabListsOnlyOwnWatchedItemsAndClearAllEmptiesIt() {
        User ben = signInTo("ben@example.com", "password2");
        // The watch on item 101 is made through the API before the screen opens, so the watched
        // tab has it on its first load.
        api.watchItem("1", "101").blockingAwait();
        Activity stuff = start(UserStuffActivity.createIntent(app(), ben.getId()));
        // The third page (index 2) can be selected only once the pager exists and has an adapter.
        waitFor(() -> stuff.findViewById(R.id.user_stuff_viewpager) != null
                && ((ViewPager) stuff.findViewById(R.id.user_stuff_viewpager)).getAdapter() != null);
        ((ViewPager) stuff.findViewById(R.id.user_stuff_viewpager)).setCurrentItem(2, false);
        waitShown(stuff, "Mid-century armchair");
        // Ada watches the stroller; Ben's tab doesn't show it.
        assertFalse(texts(stuff).contains("City stroller with rain cover"));

        // Popup item 4 opens a dialog whose positive button clears the list; the empty-state text
        // and an empty server list confirm the clear.
        shadowOf(stuff).clickMenuItem(R.id.menu_user_profile_filter);
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(4, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(stuff, app().getString(R.string.profile_no_watching));
        assertTrue(api.getWatchedItemsAllCommunities(ben.getId(), null, 1).blockingGet().getItems().isEmpty());
        // Signing in as member 1 afterwards shows the clear touched only member 2's watches:
        // member 1 still has one.
        User ada = signInTo("ada@example.com", "password1");
        assertEquals(1, api.getWatchedItemsAllCommunities(ada.getId(), null, 1).blockingGet().getItems().size());
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        User ada = signInTo("ada@example.com", "password1");
        MainActivity main = (MainActivity) start(MainActivity.createIntent(app()));
        // The Me tab is selected directly on MainActivity, then its rows are waited for.
        main.onTabSelected(BottomBarView.TAB_ME);
        waitFor(() -> find(main, R.id.my_profile_following) != null);
        assertEquals(View.VISIBLE, find(main, R.id.my_profile_admin).getVisibility());
        // click idles the main looper after every tap, so the rows can be tapped one after another
        // and each returns its own started intent.
        assertEquals(FollowingActivity.class.getName(), clickAndNext(main, R.id.my_profile_following).getComponent().getClassName());
        assertEquals(MyFriendsActivity.class.getName(), clickAndNext(main, R.id.my_profile_friends).getComponent().getClassName());
        assertEquals(TopMemberProgressActivity.class.getName(), clickAndNext(main, R.id.my_profile_top_member).getComponent().getClassName());
        Intent stuff = clickAndNext(main, R.id.my_profile_my_stuff);
        assertEquals(UserStuffActivity.class.getName(), stuff.getComponent().getClassName());
        // My stuff opens UserStuffActivity for the signed-in member's own id.
        assertEquals(ada.getId(), stuff.getStringExtra("extraUserId"));
    }

    @Test
    public void friendsAreMembersWhoFollowEachOther() {
        signInTo("ben@example.com", "password2");
        Activity before = start(MyFriendsActivity.createIntent(app()));
        // With no follow back yet, the friends list shows its empty-state text.
        waitShown(before, app().getString(R.string.friends_no_friends));
        // Ada follows Ben; Ben doesn't follow her yet.
        assertFalse(shows(before, "Ada Moreau"));
        // Member 2 follows member 1 back through the API, turning a one-way follow into a
        // friendship shown on a newly started screen.
        api.followUser("1").blockingAwait();
        Activity friends = start(MyFriendsActivity.createIntent(app()));
        waitShown(friends, "Ada Moreau");
        // The follow is undone because later tests in this class share the same server and expect
        // member 2 to follow nobody.
        api.unfollowUser("1").blockingAwait();
    }

    @Test
    public void praiseWrittenForUserShowsInTheirPraiseList() {
        signInTo("ada@example.com", "password1");
        // Member 2 is fetched from the server because the praise list intent takes a User object.
        User ben = api.getUser("2", false).blockingGet().getUser();
        Activity list = start(PraiseListActivity.createPraiseListIntent(app(), ben));
        // The header button starts the compose screen; its intent is taken from the shadow and
        // started by hand.
        list.findViewById(R.id.praiseListHeaderButton).performClick();
        Activity compose = start(shadowOf(list).getNextStartedActivity());
        ((EditText) compose.findViewById(R.id.single_edit_text_input)).setText("Quick and friendly pickup");
        shadowOf(compose).clickMenuItem(R.id.menu_single_edit_text_submit);
        // Submitting finishes the compose screen; the list started earlier must then show the new
        // praise without being reopened.
        waitFor(compose::isFinishing);
        waitShown(list, "Quick and friendly pickup");

        // Nobody praises themselves: Ada's own list offers no button.
        Activity own = start(PraiseListActivity.createPraiseListIntent(app(), UserStore.getInstance().getUser()));
        assertEquals(View.GONE, own.findViewById(R.id.praiseListHeaderButton).getVisibility());
    }

    @Test
    public void topMemberProgressShowsTheCounts() {
        signInTo("ada@example.com", "password1");
        Activity progress = start(TopMemberProgressActivity.createProgressIntent(app()));
        // waitShown matches by substring, so "12/10" may be part of a longer text on the screen.
        waitShown(progress, "12/10");
    }

    @Test
    public void searchFindsItemsByTitleWordAndPeopleByName() {
        signInTo("ada@example.com", "password1");
        // The intent's query must find the armchair and not the dining table, and the items tab
        // title must carry the count 1.
        Activity search = start(SearchActivity.createIntent(app(), "chair"));
        waitShown(search, "Mid-century armchair");
        assertFalse(shows(search, "Solid oak dining table"));
        // The tab title is formatted from the same string resource with a count, so this waits for
        // the formatted text with 1.
        waitShown(search, app().getString(R.string.search_tab_items_count, 1));

        ((ViewPager) search.findViewById(R.id.searchViewPager)).setCurrentItem(1, false);
        // People are searched by calling SearchViewModel directly; the instance comes from a
        // ViewModelProvider scoped to the activity.
        new ViewModelProvider((androidx.activity.ComponentActivity) search).get(SearchViewModel.class).search("okafor");
        waitShown(search, "Ben Okafor");
        waitShown(search, app().getString(R.string.search_tab_people_count, 1));
        // The query matches a last name, so member 1 must not appear among the people found.
        assertFalse(shows(search, "Ada Moreau"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Waits until the screen shows text, naming what it shows instead when it doesn't. */
    private static void waitShown(Activity activity, String text) {
        // waitFor signals a timeout with an AssertionError; catching it lets the failure list
        // every text shown at that moment.
        try {
            waitFor(() -> shows(activity, text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not among " + texts(activity));
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in through the base class, then sets community 1 as UserStore's current community,
     * which the screens opened afterwards read.
     */
    private static User signInTo(String email, String password) {
        User user = signIn(email, password);
        UserStore.getInstance().setCommunity(GallaRexApi.getInstance().getCommunityById("1").blockingGet());
        return user;
    }

    private List<String> members() {
        List<String> names = new ArrayList<>();
        // Only the first page of up to 25 followed members is read, so a member beyond the 25th
        // would be missed.
        for (User user : api.getFollowedMembers(UserStore.getInstance().getCurrentUserId(), 1, 25).blockingGet().getUsers()) {
            names.add(user.getFullName());
        }
        return names;
    }

    private static Intent clickAndNext(Activity activity, int id) {
        click(find(activity, id));
        // When the tap starts no activity, the returned intent is null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks view, then lets ButterKnife's one-click-a-frame guard reopen, as the next frame would. */
    private static void click(View view) {
        // Idling the main looper after the tap runs work the tap posted before the next tap or
        // lookup.
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static boolean menuItemVisible(Activity activity, int id) {
        // Looks only in the toolbar with id user_profile_toolbar; an item that is missing counts
        // as not visible.
        Toolbar toolbar = activity.findViewById(R.id.user_profile_toolbar);
        return toolbar.getMenu().findItem(id) != null && toolbar.getMenu().findItem(id).isVisible();
    }

    private static String text(Activity activity, int id) {
        View view = find(activity, id);
        // A missing view or one that is not a TextView gives an empty string, so a wait on equals
        // keeps polling instead of throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The texts one tab of the stuff screen shows. */
    private static List<String> tab(AppCompatActivity activity, String tag) {
        // Tags such as items and discussions name the stuff screen's fragments.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
        List<String> out = new ArrayList<>();
        // Returns an empty list until the fragment exists and has created its view; the window is
        // laid out first, as texts does.
        if (page != null && page.getView() != null) {
            layOut(activity);
            collect(page.getView(), out);
        }
        return out;
    }

    /** Picks menuId in the stuff screen's filter popup, then the dialog's entry that reads choice. */
    private static void chooseFilter(Activity stuff, int menuId, String choice) {
        // Opens the filter popup from the options menu, then triggers the popup item whose id is
        // menuId, which shows a list dialog.
        shadowOf(stuff).clickMenuItem(R.id.menu_user_profile_filter);
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(menuId, 0);
        android.widget.ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Compares String.valueOf of each adapter item with choice; the first exact match is
        // clicked and the method returns.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (choice.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Fails with the choice in the message when no entry matches, rather than leaving the
        // filter as it was.
        throw new AssertionError(choice + " not offered");
    }

    private static View find(Activity activity, int id) {
        // Lays the window out before the lookup so the view has a size when it is read.
        layOut(activity);
        return activity.findViewById(id);
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures the decor view with EXACTLY specs at 1080 by 1920 pixels and lays it out from
        // the origin, so every view has been through a layout pass before being read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(Activity activity, String text) {
        // Matches by substring, so a wanted text also matches any longer text that contains it;
        // "12/10" would also match "112/10".
        return texts(activity).stream().anyMatch(t -> t.contains(text));
    }

    /** The texts the screen shows now. */
    private static List<String> texts(Activity activity) {
        layOut(activity);
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with its whole subtree, and isShown is also false for any view
        // under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // Subclasses of TextView, such as buttons and EditTexts, add their text too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited in order, depth first, so the list follows the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

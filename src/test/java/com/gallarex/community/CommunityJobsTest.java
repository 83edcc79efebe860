/*
 * Drives the communities screens end to end under Robolectric against the test server. Each test
 * signs in as a seeded member, builds each activity from the intent the previous screen started,
 * and checks both what the views show and what the server holds afterwards. Robolectric only
 * records started activities, so results are fed back to the calling screen by hand. Small helpers
 * search the view tree, list adapters and RecyclerView rows by text or id, and waitFor holds each
 * test until its condition on loaded views or server data turns true.
 */
package com.gallarex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.community.manage.view.ManageCommunitiesFragment;
import com.gallarex.community.view.CommunityDetailsActivity;
import com.gallarex.community.view.CommunitySettingsActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.community.CommunitiesActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.admin.MemberNoteSimpleEditTextFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Communities: find nearby, join and switch; membership admin; member notes; community settings. */
public class CommunityJobsTest extends AppTestBase {

    @Test
    public void joiningFromNearbyListMakesCommunityCurrent() {
        // Dev signs in first; the location update goes through the API, and the user it returns
        // replaces the stored one before the list screen opens.
        signIn("dev@example.com", "password4");
        // Dev moves to downtown Toronto: communities 1 and 2 are near, Kitsilano is not.
        UserStore.getInstance().setUser(GallaRexApi.getInstance().updateUserLocation(43.6532, -79.3832).blockingGet());
        Activity screen = Robolectric.buildActivity(CommunitiesActivity.class,
                CommunitiesActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // Waits for exactly two Community entries; communities() ignores adapter entries of other
        // types.
        waitFor(() -> communities(list).size() == 2);
        List<Community> shown = communities(list);
        // Community "2" comes before "1", and the distance check confirms the order is by
        // ascending distance, not by id.
        assertEquals("2", shown.get(0).getId());
        assertEquals("1", shown.get(1).getId());
        assertTrue(shown.get(0).getDistance() <= shown.get(1).getDistance());

        // Not a member of community 1: a tap opens its details, with a join button.
        list.performItemClick(null, positionOf(list, "1"), 0);
        // Robolectric records the started activity instead of launching it, so the details screen
        // is built from that captured intent.
        Intent details = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CommunityDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detailsScreen = Robolectric.buildActivity(CommunityDetailsActivity.class, details).setup().get();
        waitFor(() -> detailsScreen.findViewById(R.id.community_details_join).isShown());
        detailsScreen.findViewById(R.id.community_details_join).performClick();
        // The join click must finish the details screen with RESULT_OK; that code and result
        // intent are what the list screen receives below.
        waitFor(detailsScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detailsScreen).getResultCode());

        // Back on the list, the open community lets dev in at once and becomes the current one.
        shadowOf(screen).receiveResult(details, shadowOf(detailsScreen).getResultCode(), shadowOf(detailsScreen).getResultIntent());
        // The switch happens after the result arrives, so the test waits for the current community
        // to become "1" before checking the next screen.
        waitFor(() -> UserStore.getInstance().getCurrentCommunity() != null
                && "1".equals(UserStore.getInstance().getCurrentCommunity().getId()));
        // MainActivity is the next screen started, and the stored user now has a membership in
        // "1".
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(UserStore.getInstance().getUser().findUserMembership("1"));
    }

    @Test
    public void adminDeniesRequestWithReason() throws Exception {
        signIn("ada@example.com", "password1");
        // Ada opens the pending section of community 1's admin screen.
        Activity admin = Robolectric.buildActivity(AdminActivity.class, AdminActivity.createSectionIntent(
                RuntimeEnvironment.getApplication(), "1", AdminActivity.MemberAdminSection.PENDING)).setup().get();
        RecyclerView members = admin.findViewById(R.id.members_list);
        // Both counts are checked because the adapter can hold the one request before the
        // RecyclerView has laid out its row, and the click below needs a real child view.
        waitFor(() -> members.getAdapter().getItemCount() == 1 && members.getChildCount() == 1);
        members.getChildAt(0).performClick();
        // Tapping the row opens a list dialog of actions.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1); // Approve, Deny
        Intent composerIntent = shadowOf(admin).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(
                com.renlarex.hipyard.member.admin.MembershipDenialComposerActivity.class, composerIntent).setup().get();
        ((EditText) composer.findViewById(R.id.admin_membership_denial_text)).setText("Please add your location first");
        // Submitting goes straight through onOptionsItemSelected with a RoboMenuItem carrying the
        // submit id, so no real menu is inflated.
        composer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_denial_submit));
        waitFor(composer::isFinishing);

        // The denial is read back from the server, not from app state; the body also serves as the
        // failure message of the assertion below.
        String denied = get("/api/v1/communities/1/memberships?status=denied");
        assertTrue(denied, denied.contains("Chloe") && denied.contains("Please add your location first"));
        // The pending tab heard of it and reloaded: nobody waits any more.
        waitFor(() -> members.getAdapter().getItemCount() == 0);
    }

    @Test
    public void adminNoteOnMemberIsReadBack() {
        signIn("ada@example.com", "password1");
        Membership ben = null;
        // Ben is found as user id "2" among community 1's active members on page 1; if he is
        // missing, ben stays null and the fragment receives a null argument.
        for (Membership m : GallaRexApi.getInstance().getMembersOfCommunity("1", null, "active", 1).blockingGet().getMemberships()) {
            if ("2".equals(m.getUser().getId())) {
                ben = m;
            }
        }
        Bundle args = new Bundle();
        args.putSerializable("MemberArg", ben);
        // The note fragment runs inside SingleFragmentActivity and receives the membership bundle
        // as its arguments.
        Activity host = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.createFragmentIntent(
                RuntimeEnvironment.getApplication(), MemberNoteSimpleEditTextFragment.class, args)).setup().get();
        ((EditText) host.findViewById(R.id.simple_edit_text_input)).setText("Picked up the chairs on time");
        shadowOf(host).clickMenuItem(R.id.menu_simple_edit_text_save);
        waitFor(host::isFinishing);

        // The note is checked on a fresh server fetch; if no member with id "2" comes back, the
        // loop asserts nothing.
        for (Membership m : GallaRexApi.getInstance().getMembersOfCommunity("1", null, "active", 1).blockingGet().getMemberships()) {
            if ("2".equals(m.getUser().getId())) {
                assertEquals("Picked up the chairs on time", m.getNote().getBody());
                assertEquals("Ada Moreau", m.getNote().getNoteAuthor().getAuthorFullName());
            }
        }
    }

    @Test
    public void communitySettingsAreSaved_andTheWelcomeMessageGreetsEachMemberOnce() {
        signIn("ada@example.com", "password1");
        Activity screen = Robolectric.buildActivity(CommunitySettingsActivity.class,
                CommunitySettingsActivity.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        // The test waits for the loaded title and then for the rules field to hold the loaded text
        // before typing, so a late load cannot replace what is typed.
        waitFor(() -> "Leslieville Buy & Sell".contentEquals(screen.getTitle()));
        EditText rules = screen.findViewById(R.id.text_rules);
        waitFor(() -> rules.getText().toString().startsWith("Be kind"));
        rules.setText("Be kind. Meet at the library.");
        ((EditText) screen.findViewById(R.id.text_welcome_message)).setText("Welcome to Leslieville!");
        ((SwitchCompat) screen.findViewById(R.id.switch_welcome_message)).setChecked(true);
        // The options menu is filled into a RoboMenu by hand and its first item is clicked, which
        // must trigger the save awaited below.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        // The save is confirmed from the server's copy of the community, not from the form.
        waitFor(() -> "Be kind. Meet at the library.".equals(
                GallaRexApi.getInstance().getCommunity("1").blockingGet().getRules()));

        // A member's feed greets him with it; its Help button opens the community's details.
        signIn("ben@example.com", "password2");
        // Ben's current community is set directly on the application, skipping the picker.
        HipYardApplication.getInstance().setCurrentCommunity(GallaRexApi.getInstance().getCommunity("1").blockingGet());
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        waitFor(() -> welcomeShows("Welcome to Leslieville!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // peekNextStartedActivity checks without consuming; getNextStartedActivity then consumes
        // the entry, so a non-matching activity is dropped and the next poll looks at the one
        // after it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
                && CommunityDetailsActivity.class.getName().equals(shadowOf(main).getNextStartedActivity().getComponent().getClassName()));
        // Not twice.
        ShadowDialog.reset();
        // A second MainActivity starts with the dialog record cleared; the welcome check waits
        // until a known feed item shows, so loading has finished before the assertion that no
        // welcome dialog is shown.
        Activity again = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        waitFor(() -> shows(again.findViewById(R.id.fragment_feed_adapter_view), "Refurbished laptop, 14 inch"));
        assertFalse(welcomeShows("Welcome to Leslieville!"));
    }

    /**
     * True only when the latest dialog exists, is still showing and holds the message inside its
     * admin_communication_message view; a dismissed dialog counts as not shown.
     */
    private static boolean welcomeShows(String message) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().findViewById(R.id.admin_communication_message), message);
    }

    @Test
    public void joiningClosedCommunityWaitsForAdminAndIsNotSwitchedTo() {
        signIn("ben@example.com", "password2");
        // Ben opens community 2's details straight from an intent, on the rules section with the
        // last flag true.
        Activity details = Robolectric.buildActivity(CommunityDetailsActivity.class, CommunityDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), "2", CommunityDetailsActivity.SECTION_RULES, true)).setup().get();
        waitFor(() -> details.findViewById(R.id.community_details_join).isShown());
        assertEquals("Members from The Annex and Seaton Village.",
                ((TextView) details.findViewById(R.id.community_details_about)).getText().toString());
        details.findViewById(R.id.community_details_join).performClick();
        waitFor(details::isFinishing);
        // The joined community comes back in the result intent, and its membership is still
        // PENDING.
        Community joined = CommunityDetailsActivity.getJoinedCommunity(shadowOf(details).getResultIntent());
        assertEquals(Membership.Status.PENDING, joined.getMembership().getStatus());

        // The pending community goes to a fresh list screen directly; no activity starts and a
        // dialog shows instead, so nothing switches.
        Activity list = Robolectric.buildActivity(CommunitiesActivity.class,
                CommunitiesActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        ((CommunitiesActivity) list).onCommunityJoined(joined);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void managedCommunityMadeHomeIsHeldByServer() {
        // Both admin-dialog tests start from Ada's manage list with The Annex Swap's options
        // dialog open.
        Activity host = manageAsAdaAndTapTheAnnex();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        ShadowDialog.getLatestDialog().findViewById(R.id.manage_communities_make_home).performClick();
        // The server's home community id is polled first; after that, the row's sublabel must read
        // the home-community string.
        waitFor(() -> "2".equals(GallaRexApi.getInstance().getCurrentUser().blockingGet().homeCommunityId));
        waitFor(() -> ((TextView) rowNamed(list, "The Annex Swap").findViewById(R.id.item_manage_communities_sublabel))
                .getText().toString().equals(host.getString(R.string.communities_home_community)));
    }

    @Test
    public void leaveConfirmedInAdminDialogIsHeldByServer() {
        Activity host = manageAsAdaAndTapTheAnnex();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // The wait requires an AlertDialog whose admin line is visible, not just any newer dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.manage_communities_leave).performClick();
        // The confirmation speaks as the community's admin, Chloe.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog()
                .findViewById(R.id.admin_communication_admin).isShown());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The admin line is admin_communication_from formatted with Chloe's full name.
        assertEquals(host.getString(R.string.admin_communication_from, "Chloe Tremblay"),
                ((TextView) confirm.findViewById(R.id.admin_communication_admin)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.admin_communication_message)).getText().toString()
                .startsWith("Ada, are you sure you want to leave The Annex Swap?"));
        // After confirming, one row remains and the server no longer holds a membership in "2".
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertNull(GallaRexApi.getInstance().getCurrentUser().blockingGet().findUserMembership("2"));
        // Opened again, the screen lists only the community she stayed in.
        Activity again = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.createFragmentIntent(
                RuntimeEnvironment.getApplication(), ManageCommunitiesFragment.class)).setup().get();
        RecyclerView relisted = again.findViewById(R.id.recyclerview);
        // Waiting for more than zero rows and then asserting exactly one catches a reopened list
        // that still includes the community she left.
        waitFor(() -> relisted.getChildCount() > 0);
        assertEquals(1, relisted.getChildCount());
    }

    @Test
    public void pickerFromToolbarSwitchesCurrentCommunity() {
        signIn("ada@example.com", "password1");
        // Ada's feed starts on community 1.
        HipYardApplication.getInstance().setCurrentCommunity(GallaRexApi.getInstance().getCommunity("1").blockingGet());
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        main.findViewById(R.id.toolbar_main_arrow).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.community_picker_list);
        // The picker must list both of Ada's communities before one is chosen.
        waitFor(() -> list.getChildCount() == 2);
        // Only the name view inside the row is clicked; the positive button then confirms the
        // choice.
        rowNamed(list, "The Annex Swap").findViewById(R.id.community_picker_name).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The feed turns to The Annex's items, and the switch holds once it has loaded.
        waitFor(() -> shows(main.findViewById(R.id.fragment_feed_adapter_view), "Bookshelf, white, 5 shelves"));
        assertEquals("2", UserStore.getInstance().getCurrentCommunity().getId());
        assertEquals("The Annex Swap", ((AppCompatActivity) main).getSupportActionBar().getTitle().toString());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string; a null or
     * non-group view ends that branch, and contentEquals compares any CharSequence by its
     * characters.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Ada's communities as the Me tab opens them, with The Annex Swap's options open. */
    private static Activity manageAsAdaAndTapTheAnnex() {
        signIn("ada@example.com", "password1");
        Activity host = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.createFragmentIntent(
                RuntimeEnvironment.getApplication(), ManageCommunitiesFragment.class)).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // Two rows are awaited first, so rowNamed does not throw on a list that is still loading.
        waitFor(() -> list.getChildCount() == 2);
        rowNamed(list, "The Annex Swap").performClick();
        return host;
    }

    /**
     * Matches a row by either the manage-list label id or the picker name id, so both lists can
     * use it; a name not on screen raises AssertionError instead of returning null.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.item_manage_communities_label, R.id.community_picker_name}) {
                TextView label = list.getChildAt(i).findViewById(id);
                if (label != null && name.contentEquals(label.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<Community> communities(ListView list) {
        List<Community> found = new ArrayList<>();
        // The adapter is checked on every step, so polling before it is set returns an empty list
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Community) {
                found.add((Community) list.getAdapter().getItem(i));
            }
        }
        return found;
    }

    /**
     * Returns the adapter position that performItemClick needs, counting every adapter entry,
     * Community or not.
     */
    private static int positionOf(ListView list, String communityId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Community && communityId.equals(((Community) item).getId())) {
                return i;
            }
        }
        throw new AssertionError("community " + communityId + " not listed");
    }

    /**
     * Reads a server path directly with the signed-in user's token; a connection failure or an
     * error status makes getInputStream throw, which fails the test.
     */
    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestProperty("Authorization", "Token token=" + UserStore.getInstance().getApiToken());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

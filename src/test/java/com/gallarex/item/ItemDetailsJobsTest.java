/*
 * Drives the item page's like, watch, share, report, bump and unreserve actions, and the item
 * pager, through real activities, and checks each result on screen and again on the server through
 * a fresh API read. Every test signs a member in first. openItem then puts the community on
 * UserStore, starts ItemActivity and waits until the item's title shows, so no click lands on a
 * page that hasn't loaded. Screens that a click starts are taken from Robolectric's record of
 * started intents and launched with start. Their results go back to the page by hand through
 * receiveResult. waitOn comes from ItemJobsTest and adds the screen's texts to a timeout failure.
 */
package com.gallarex.item;

import static com.gallarex.item.ItemJobsTest.waitOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.api.GallaRexApi;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.image.view.FullImageActivity;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.NewItem;
import com.gallarex.sharing.SharingActivity;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.member.UserStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The item page's own actions (J23 / J14, J15), through the app's screens, against the stand-in server. */
@Config(qualifiers = "w400dp-h2400dp")
public class ItemDetailsJobsTest extends AppTestBase {

    /**
     * One shared client both sets up server state and reads it back, each time as whichever member
     * signIn last chose.
     */
    private final GallaRexApi api = GallaRexApi.getInstance();

    @Test
    public void likeAndWatchReachTheServerAndTheirCountsFollow() {
        // Chloe likes the bookshelf first; The Annex is closed, so the button likes instead of sharing.
        signIn("chloe@example.com", "password3");
        // A second member likes the item before the switch, so the button starts at a count of 1.
        // The test can then watch it go to 2 and back instead of starting from zero.
        api.likeItem("2", "201").blockingGet();
        signIn("ada@example.com", "password1");
        // Per the test's comment, item 201's community is closed, which is why the shared
        // share/like button likes here.
        Activity screen = openItem("2", "201");
        TextView like = screen.findViewById(R.id.item_detail_share_like_button);
        TextView watch = screen.findViewById(R.id.item_detail_watch_button);
        assertEquals("1 like", like.getText().toString());

        // Each click waits for the label and then checks the server flag, so the count on screen
        // and the stored state are both proven. The label is singular at 1 and plural at 2.
        like.performClick();
        // contentEquals compares the label's CharSequence as it stands, so the check works
        // whatever text type the view holds.
        waitFor(() -> "2 likes".contentEquals(like.getText()));
        assertTrue(serverItem("2", "201").meta.mStates.mLiked);
        // The second click undoes the like. The count falls back to the seeded 1 and mLiked turns
        // false.
        like.performClick();
        waitFor(() -> "1 like".contentEquals(like.getText()));
        assertFalse(serverItem("2", "201").meta.mStates.mLiked);

        // With nobody watching, the button shows the bare verb rather than a zero count. One watch
        // turns it into "1 watcher".
        assertEquals("Watch", watch.getText().toString());
        watch.performClick();
        waitFor(() -> "1 watcher".contentEquals(watch.getText()));
        assertTrue(serverItem("2", "201").meta.mStates.mFollowing);
        watch.performClick();
        waitFor(() -> "Watch".contentEquals(watch.getText()));
        assertFalse(serverItem("2", "201").meta.mStates.mFollowing);
    }

    @Test
    public void shareAndReportFromAnItemOfAnOpenCommunity() throws Exception {
        signIn("ada@example.com", "password1");
        Activity screen = openItem("1", "101");
        // Community 1 is open, so the same button shares instead of liking and starts
        // SharingActivity.
        screen.findViewById(R.id.item_detail_share_like_button).performClick();
        Activity sharing = start(Shadows.shadowOf(screen).getNextStartedActivity());
        assertTrue(sharing instanceof SharingActivity);
        // The expected link is the server's base URL followed by /items/ and the item id.
        String link = server.url() + "/items/101";
        assertEquals(link, ((TextView) sharing.findViewById(R.id.sharing_link)).getText().toString());
        sharing.findViewById(R.id.sharing_copy_link).performClick();
        // Copying the link closes the sharing screen, and the clipboard's first item then holds
        // exactly that link.
        assertTrue(sharing.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) sharing.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A report goes through the options menu and a confirmation dialog. Only the dialog's
        // positive button sends it.
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_report);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Thanks, the item was reported".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The reports aren't read through the API. The test reaches the server's field named d and
        // then its reports set by reflection, and setAccessible lets both reads pass even if the
        // fields aren't public.
        java.lang.reflect.Field data = server.getClass().getDeclaredField("d");
        data.setAccessible(true);
        Object stored = data.get(server);
        java.lang.reflect.Field reports = stored.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        // The stored entry joins the community id and the item id with '|', so item 101 of
        // community 1 gives "1|101".
        assertTrue(((Set<?>) reports.get(stored)).contains("1|101"));
    }

    @Test
    public void bumpTellsTheBumpsLeftAndARefusedBumpSaysSo() {
        signIn("ada@example.com", "password1");
        // Item 202 of community 2 starts out bumpable, so its bump button is visible.
        Activity screen = openItem("2", "202");
        View bump = screen.findViewById(R.id.item_detail_bump_button);
        assertEquals(View.VISIBLE, bump.getVisibility());
        bump.performClick();
        // After a bump the page shows how many bumps remain and hides the button. On the server
        // the bump action turns off, while getNotBumpable still reports the item as eventually
        // bumpable.
        waitOn(screen, () -> ItemJobsTest.texts(screen).contains("2 bumps left"));
        assertEquals(View.GONE, bump.getVisibility());
        Item bumped = serverItem("2", "202");
        assertFalse(bumped.meta.mActions.mBump);
        assertTrue(bumped.meta.getNotBumpable().isEventuallyBumpable());

        // The app shows one snackbar at a time: let this one's time run out first.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A bump elsewhere in the community, after this page loaded, starts the wait there.
        Activity other = openItem("1", "103");
        // The other page has already loaded when item 104 is bumped through the API, so that
        // page's picture of the community is out of date when its button is clicked.
        api.bumpItem("1", "104").blockingGet();
        // Either message passes. Which one shows depends on whether the page heard of the other
        // bump before this click.
        other.findViewById(R.id.item_detail_bump_button).performClick();
        // Refused by the server, or known refused when the page has heard of that bump first.
        waitOn(other, () -> ItemJobsTest.texts(other).contains(other.getString(R.string.item_bump_failed))
                || ItemJobsTest.texts(other).contains(other.getString(R.string.item_bump_not_available)));
    }

    @Test
    public void theSellerUnreservesAReservedItemWithAReason() {
        signIn("ada@example.com", "password1");
        // The button must first reach the unreserve label, which shows only once the reservation
        // has loaded.
        Activity page = openItem("1", "104"); // reserved for Ben
        TextView reserveButton = page.findViewById(R.id.item_detail_reserve_button);
        waitOn(page, () -> page.getString(R.string.button_reserved_for_unreserve).contentEquals(reserveButton.getText()));
        reserveButton.performClick();
        // The click starts the reserve screen for a result. Its intent is kept so the result can
        // be routed back to the page at the end.
        Intent reserveIntent = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Activity reserve = start(reserveIntent);
        View unreserve = reserve.findViewById(R.id.reserve_item_unreserve_button);
        waitOn(reserve, unreserve::isShown);
        // The test waits until the unreserve button is shown and then checks that no dialog is
        // still up. That way the loading progress is gone before anything is clicked.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // no progress left up

        unreserve.performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // This picks the second reason, at position 1. performItemClick takes the row view, its
        // position and its id.
        reasons.getListView().performItemClick(reasons.getListView().getChildAt(1), 1, 1);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(reserve::isFinishing);
        // Unreserving clears the item's transaction on the server.
        assertEquals(null, serverItem("1", "104").getTransaction());
        // The reserve screen's result code and intent are handed to the page by hand. Only after
        // that does the button return to the reserve label.
        Shadows.shadowOf(page).receiveResult(reserveIntent, Shadows.shadowOf(reserve).getResultCode(),
                Shadows.shadowOf(reserve).getResultIntent());
        waitOn(page, () -> page.getString(R.string.item_reserve).contentEquals(reserveButton.getText()));
    }

    @Test
    public void pagerOpensImagesFullScreenAndSwipesToTheNextItemOfTheCategory() {
        signIn("ada@example.com", "password1");
        // Posting through the API needs the community set on UserStore, just as openItem does for
        // item pages.
        UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        NewItem lamp = new NewItem();
        lamp.title = "Brass floor lamp";
        lamp.price = "30";
        lamp.categoryId = 11;
        for (String name : new String[]{"front", "back"}) {
            // Each photo is registered by URL through createImage before the post, so the item has
            // two images in the order front, back.
            lamp.images.add(api.createImage(server.url() + "/photos/" + name + ".jpg", "item").blockingGet());
        }
        api.postItem("1", lamp).blockingGet();

        Activity category = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "1").blockingGet(), Filter.ALL, "1"));
        RecyclerView grid = category.findViewById(R.id.category_item_grid);
        // The test waits for at least three bound titles. at is the lamp's position among them and
        // is used at the end to find the next title.
        waitFor(() -> gridTitles(grid).size() >= 3);
        List<String> titles = gridTitles(grid);
        int at = titles.indexOf("Brass floor lamp");
        // The first cell is the fallback if no bound cell shows the lamp. When several cells
        // match, the loop keeps the last one.
        View cell = grid.getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.grid_item_title);
            if (title != null && "Brass floor lamp".contentEquals(title.getText())) {
                cell = grid.getChildAt(i);
            }
        }
        cell.performClick();
        Activity pager = start(Shadows.shadowOf(category).getNextStartedActivity());
        // The cell starts the item pager. shownTitle confirms that the current page is the lamp
        // before its images are touched.
        waitOn(pager, () -> "Brass floor lamp".equals(shownTitle(pager)));

        // The second photo, full screen.
        ViewPager images = currentPage(pager).getView().findViewById(R.id.images_viewpager);
        // This jumps the image pager to index 1, the second photo, without animation.
        images.setCurrentItem(1, false);
        images.getChildAt(0).findViewById(R.id.feed_item_image).performClick();
        Intent full = Shadows.shadowOf(pager).getNextStartedActivity();
        // The full-screen intent carries every image URL in posting order. The viewer opens at
        // index 1, which its counter shows as "2 / 2".
        assertEquals(List.of(server.url() + "/photos/front.jpg", server.url() + "/photos/back.jpg"),
                full.getStringArrayListExtra("imageUris"));
        FullImageActivity viewer = (FullImageActivity) start(full);
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.full_image_counter)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.full_image_pager)).getCurrentItem());

        // Swiping on shows the category's next item.
        ViewPager items = pager.findViewById(R.id.activity_item_view_pager);
        // One page further must show the title that follows the lamp's among the grid's bound
        // titles, titles.get(at + 1). This assumes the lamp isn't the last of them.
        items.setCurrentItem(items.getCurrentItem() + 1);
        waitOn(pager, () -> titles.get(at + 1).equals(shownTitle(pager)));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private Activity openItem(String communityId, String itemId) {
        // The community goes on UserStore before the screen starts, as the main screen does before
        // an item opens.
        UserStore.getInstance().setCommunity(api.getCommunity(communityId).blockingGet());
        Activity screen = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(),
                communityId, itemId, -3, false));
        // The title is read from the server, so callers don't need to know it. The page counts as
        // loaded once that title is among its texts and its root layout is shown.
        String title = serverItem(communityId, itemId).getTitle();
        waitOn(screen, () -> ItemJobsTest.texts(screen).contains(title) && screen.findViewById(R.id.item_root_layout).isShown());
        return screen;
    }

    private Item serverItem(String communityId, String itemId) {
        // Reading through the API rather than the screen lets assertions see what the server
        // actually stored.
        return api.getItem(communityId, itemId).blockingGet().getItem();
    }

    /**
     * Returns the first fragment with its menu visible and its view created. The pager's adapter
     * marks only the current page's menu visible, so this picks the item being shown. Returns null
     * if none qualifies yet.
     */
    private static Fragment currentPage(Activity pager) {
        for (Fragment page : ((FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible() && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    private static String shownTitle(Activity pager) {
        Fragment page = currentPage(pager);
        // The result is null while no page is current, so waits that compare with equals keep
        // polling instead of throwing.
        return page == null ? null : ((TextView) page.getView().findViewById(R.id.item_detail_title)).getText().toString();
    }

    /**
     * Only bound children are read, so titles scrolled out of the grid are missing. Cells without
     * a title view are skipped.
     */
    private static List<String> gridTitles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.grid_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}

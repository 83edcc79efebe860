/*
 * Runs item jobs end to end. Each test signs a member in, starts the real screens under
 * Robolectric, acts on their views, then checks the server through GallaRexApi's blocking calls.
 * Work queued through JobIntentService is held by the KeptWorkScheduler shadow and runs only when
 * a test calls runJobs, so a screen can be checked both before and after an upload or a send.
 * Screens started for a result are found with startedForResult, launched with start and answered
 * by hand with receiveResult. texts and collect flatten a window into one line per shown text. The
 * assertions search that text, and waitOn attaches it to timeout failures.
 */
package com.gallarex.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.category.view.CategoriesSelectionActivity;
import com.gallarex.item.choosebuyer.view.ChooseBuyerActivity;
import com.gallarex.item.edit.view.DeleteItemActivity;
import com.gallarex.item.edit.view.ItemSellingCommunityActivity;
import com.gallarex.item.post.view.EditPhotoActivity;
import com.gallarex.item.post.view.ImagePickerActivity;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.meetup.view.ScheduleMeetupActivity;
import com.gallarex.model.Comment;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.gallarex.search.view.SearchActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.KeptWorkScheduler;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 10's jobs, from their screens through the app's Dagger graph, against the stand-in server. */
@Config(shadows = KeptWorkScheduler.class, qualifiers = "w400dp-h2400dp")
public class ItemJobsTest extends AppTestBase {

    /**
     * One client serves both setup and checks; each call acts as the member signIn last chose.
     */
    private final GallaRexApi api = GallaRexApi.getInstance();

    @Test
    public void itemDetailsShowTheSeededItemAndAMentionCommentReachesTheServer() throws Exception {
        signIn("ada@example.com", "password1");
        // The main screen picks the member's community before any item opens.
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity screen = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "101", -3, false));
        waitOn(screen, () -> texts(screen).contains("Mid-century armchair"));
        // The screen's text is passed as the assertion message, so a failure shows what was
        // actually there.
        assertTrue(texts(screen), texts(screen).contains("120"));
        assertTrue(texts(screen), texts(screen).contains("Ben"));
        // Comments load after the item itself, hence a second wait for the seeded comment.
        waitOn(screen, () -> texts(screen).contains("Firm, the foam is new."));

        // Type a mention, pick the suggested member, send.
        EditText input = screen.findViewById(R.id.comment_text_view_text);
        input.requestFocus();
        input.setText("Thanks @Be");
        // Focusing the input and putting the cursor at the end make it behave as if typed. The
        // "@Be" before the cursor is what asks for member suggestions.
        input.setSelection(input.length());
        RecyclerView suggestions = screen.findViewById(R.id.comment_text_user_suggestions);
        // The wait needs both adapter rows and laid-out children, because clicking child 0 needs a
        // bound view and not just data.
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0 && suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).performClick();
        waitFor(() -> input.getText().toString().contains("Ben Okafor"));
        screen.findViewById(R.id.comment_text_send_button).performClick();
        // Sending only queues work. runJobs runs it now, and the server check that follows is
        // polled.
        runJobs();
        waitFor(() -> serverComments("101").stream().anyMatch(c -> c.getBody().startsWith("Thanks ")));
        String body = serverComments("101").stream().filter(c -> c.getBody().startsWith("Thanks "))
                .findFirst().get().getBody();
        // The mention is stored in the markup form @[display name](User:id), not as the plain name
        // that was typed.
        assertEquals("Thanks @[Ben Okafor](User:2)", body);
        // The screen shows the new comment too; only its plain start is checked.
        waitOn(screen, () -> texts(screen).contains("Thanks "));
    }

    @Test
    public void categoryItemsFollowSortAndFilter() {
        signIn("ada@example.com", "password1");
        Activity screen = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "1").blockingGet(), Filter.ALL, "1"));
        waitOn(screen, () -> texts(screen).contains("Solid oak dining table") && texts(screen).contains("Mid-century armchair"));

        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_sort);
        chooseInDialog(2); // Price: high to low
        // Order is judged by where each title first appears in the text dump. The >= 0 guard
        // matters: a missing title has index -1, which would otherwise count as coming first.
        waitOn(screen, () -> texts(screen).indexOf("Solid oak") >= 0 && texts(screen).indexOf("Solid oak") < texts(screen).indexOf("Mid-century"));
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_sort);
        chooseInDialog(1); // Price: low to high
        waitOn(screen, () -> texts(screen).indexOf("Mid-century") >= 0 && texts(screen).indexOf("Mid-century") < texts(screen).indexOf("Solid oak"));

        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_filter);
        chooseInDialog(2); // Free: nothing in Furniture is free
        // The Free filter leaves neither title on screen.
        waitOn(screen, () -> !texts(screen).contains("Mid-century") && !texts(screen).contains("Solid oak"));
    }

    @Test
    public void unfollowingACategoryCanAlsoStopWatchingTheMembersItemsInIt() {
        signIn("ada@example.com", "password1");
        // Following category 3 beforehand makes the button show the unfollow label once the page
        // has loaded.
        api.followCategory("1", 3).blockingAwait(); // she watches her stroller, in Kids & Baby
        Activity screen = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "3").blockingGet(), Filter.ALL, "1"));
        Button follow = screen.findViewById(R.id.header_category_items_follow);
        // The test waits for the button to be enabled as well as labelled, so the follow state has
        // loaded before the click.
        waitOn(screen, () -> follow.isEnabled() && screen.getString(R.string.category_items_unfollow).contentEquals(follow.getText()));
        follow.performClick();
        // Unfollowing asks in a dialog. Its positive button is the choice that also stops watching
        // the member's items.
        waitOn(screen, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The test polls the member's items in category 3 until the server returns none.
        waitFor(() -> api.getMemberCategoryItems("1", "1", List.of(3), 1).blockingGet().getItems().isEmpty());
    }

    @Test
    public void deleteWithAReasonClosesTheItemPageAndTheItemLeavesTheFeed() {
        signIn("ada@example.com", "password1");
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity page = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "105", -3, false));
        waitOn(page, () -> texts(page).contains("Garden hose and reel"));
        Shadows.shadowOf(page).clickMenuItem(R.id.menu_delete); // Ada is the community's admin
        // The delete screen starts after the menu click settles, so the test polls for it before
        // taking it.
        waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivityForResult() != null);
        Activity screen = start(startedForResult(page, DeleteItemActivity.class));
        assertTrue(texts(screen).contains("Garden hose and reel"));
        Button delete = screen.findViewById(R.id.delete_item_button);
        delete.performClick(); // no reason yet: nothing sent
        assertFalse(screen.isFinishing());
        ListView reasons = screen.findViewById(R.id.delete_item_reasons);
        // Checking any reason, here row 1, is enough for the next click to go through.
        reasons.setItemChecked(1, true);
        delete.performClick();
        waitFor(screen::isFinishing);
        // The item page tells it and closes.
        waitFor(page::isFinishing);
        // The page shows the deleted message as a toast while it closes.
        assertEquals(page.getString(R.string.add_item_deleted), ShadowToast.getTextOfLatestToast());
        // The item list fetched through the API no longer holds id 105.
        assertTrue(api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems()
                .stream().noneMatch(i -> "105".equals(i.getIdentifier())));
    }

    @Test
    public void reserveRefusesABadPriceThenSavesForTheChosenBuyer() {
        signIn("ben@example.com", "password2");
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity page = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "101", -3, false));
        TextView reserveButton = page.findViewById(R.id.item_detail_reserve_button);
        // The label must reach the reserve text first, which shows the page has loaded.
        waitOn(page, () -> page.getString(R.string.item_reserve).contentEquals(reserveButton.getText()));
        reserveButton.performClick();
        Activity screen = start(startedForResult(page, ReserveItemActivity.class));
        TextInputLayout price = screen.findViewById(R.id.reserve_items_price);
        price.getEditText().setText("12.5");
        screen.findViewById(R.id.reserve_item_save_button).performClick();
        assertFalse(screen.isFinishing());
        // The text "12.5" is refused. The screen stays open and the field shows the missing-price
        // error even though it holds text.
        assertEquals(screen.getString(R.string.add_item_error_missing_price), String.valueOf(price.getError()));

        // Choose a buyer: the screen opens the buyer list, which suggests Ada (she commented).
        screen.findViewById(R.id.reserve_item_buyer).performClick();
        // peek leaves the intent in the queue. It is kept to answer the buyer list's request
        // later.
        Intent choose = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity chooser = start(choose);
        waitOn(chooser, () -> texts(chooser).contains("Ada"));
        RecyclerView list = chooser.findViewById(R.id.chooseBuyerRecyclerview);
        // The first row is the suggested buyer. The click finishes the chooser with that member's
        // id, "1", under RESULT_USER_ID.
        list.getChildAt(0).performClick();
        assertTrue(chooser.isFinishing());
        Intent chosen = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("1", chosen.getStringExtra(ChooseBuyerActivity.RESULT_USER_ID));
        // The result is delivered by hand with RESULT_OK, which makes the reserve screen show the
        // chosen buyer.
        Shadows.shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, chosen);
        waitOn(screen, () -> texts(screen).contains("Ada"));

        // A whole price of 100 passes, and saving finishes the screen.
        price.getEditText().setText("100");
        screen.findViewById(R.id.reserve_item_save_button).performClick();
        waitFor(screen::isFinishing);
        Item saved = api.getItem("1", "101").blockingGet().getItem();
        assertEquals("1", saved.getTransaction().buyer.getId());
        // The transaction keeps the buyer's id and the price as the string that was typed.
        assertEquals("100", saved.getTransaction().price);
        // The item page turns to the reserved state.
        waitOn(page, () -> page.getString(R.string.button_reserved_for_unreserve).contentEquals(reserveButton.getText()));
    }

    @Test
    public void interestedMessageReachesTheSeller() {
        signIn("ada@example.com", "password1");
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity page = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "107", -3, false));
        Button interested = page.findViewById(R.id.item_detail_interested_button);
        waitOn(page, interested::isShown); // Ben's item for sale
        interested.performClick();
        // The message composer is a general single-fragment activity, so it is matched by that
        // class.
        Intent composer = startedForResult(page, com.renlarex.hipyard.common.SingleFragmentWithToolBarActivity.class);
        Activity screen = start(composer);
        // The composer shows the item's title, which confirms which item the message is about.
        assertTrue(texts(screen).contains("Refurbished laptop, 14 inch"));
        EditText message = screen.findViewById(R.id.fragment_buy_item_composer_message_edittext);
        message.setText("Is the battery new?");
        // Sending is a menu action here, not a button.
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_buy_composer_send);
        waitFor(screen::isFinishing);
        // The message is stored among the item's comments.
        assertTrue(serverComments("107").stream().anyMatch(c -> c.getBody().contains("Is the battery new?")));
        // Once the composer's result is fed back, the button turns checked and its label changes
        // to messaging the seller.
        Shadows.shadowOf(page).receiveResult(composer, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        waitOn(page, () -> ((Checkable) interested).isChecked()
                && page.getString(R.string.item_detail_message_seller).contentEquals(interested.getText()));
    }

    @Test
    public void postingAnItemWithAPhotoUploadsItAndCreatesTheItem() throws Exception {
        signIn("ada@example.com", "password1");
        Activity screen = start(PostItemsActivity.createIntentWithCategory(RuntimeEnvironment.getApplication(),
                api.getCommunity("1").blockingGet(), api.getCategory("1", "1").blockingGet()));
        // pickPhoto hands the form the result the image picker would send, pointing at a JPEG
        // written to the cache.
        pickPhoto(screen, photo("shelf.jpg"));
        ((EditText) screen.findViewById(R.id.title_edit_text)).setText("Walnut bookshelf");
        ((EditText) screen.findViewById(R.id.price_edit_text)).setText("45");
        screen.findViewById(R.id.post_button).performClick();
        // Posting finishes the form at once. The upload and the item's creation run only inside
        // runJobs.
        assertTrue(screen.isFinishing());
        runJobs();
        Item posted = api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems().stream()
                .filter(i -> "Walnut bookshelf".equals(i.getTitle())).findFirst().get();
        assertEquals(1, posted.images.size());
        HttpURLConnection image = (HttpURLConnection) new URL(
                posted.images.get(0).versions.values().iterator().next().url).openConnection();
        // The first version of the stored image is fetched over HTTP. A 200 status with a
        // non-empty body shows the bytes reached the server, not just a record.
        assertEquals(200, image.getResponseCode());
        assertTrue(image.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void aMeetupScheduledForAReservedItemReachesTheServer() {
        signIn("ada@example.com", "password1");
        Item item = api.getItem("1", "104").blockingGet().getItem();
        // The reserve screen opens directly on the seeded reserved item, without the item page.
        Activity reserve = start(ReserveItemActivity.createIntent(RuntimeEnvironment.getApplication(), item, null, true));
        waitOn(reserve, () -> texts(reserve).contains("Ben"));
        reserve.findViewById(R.id.schedule_meetup_area).performClick();
        Intent schedule = Shadows.shadowOf(reserve).peekNextStartedActivityForResult().intent;
        ScheduleMeetupActivity screen = (ScheduleMeetupActivity) start(schedule);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Date and time go in through the activity's picker callbacks, with null as the picker
        // view. The date is one day after today. Calendar's month passes through unchanged,
        // because both Calendar and onDateSet count months from 0.
        screen.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        screen.onTimeSet(null, 14, 30);
        ((EditText) screen.findViewById(R.id.meetup_place)).setText("Library steps");
        screen.findViewById(R.id.button_save).performClick();
        assertTrue(screen.isFinishing());
        // The result is handed back by hand. The meetup reaches the server only when the reserve
        // screen then saves.
        Shadows.shadowOf(reserve).receiveResult(schedule, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        reserve.findViewById(R.id.reserve_item_save_button).performClick();
        waitFor(reserve::isFinishing);
        assertEquals("Library steps", api.getMeetup("2").blockingGet().meetup.location);
    }

    @Test
    public void editingAnItemSavesItOnTheServerAndTheItemScreenShowsIt() throws Exception {
        signIn("ada@example.com", "password1");
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        // The category grid is opened first and left open, so the end of the test can check that
        // it refreshed.
        Activity category = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "3").blockingGet(), Filter.ALL, "1"));
        waitOn(category, () -> texts(category).contains("Kids' wooden train set"));
        Activity item = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "103", -3, false));
        waitOn(item, () -> texts(item).contains("Kids' wooden train set"));
        item.findViewById(R.id.item_detail_edit_button).performClick();
        // peek keeps the edit intent, which is needed later to return the form's result.
        Intent edit = Shadows.shadowOf(item).peekNextStartedActivityForResult().intent;
        Activity form = start(edit);
        EditText title = form.findViewById(R.id.title_edit_text);
        // The form opens already filled with the current title.
        assertEquals("Kids' wooden train set", title.getText().toString());
        pickPhoto(form, photo("train.jpg")); // the seeded item has none, and an item for sale needs one
        title.setText("Wooden train set, 40 pieces");
        ((EditText) form.findViewById(R.id.price_edit_text)).setText("30");
        form.findViewById(R.id.post_button).performClick();
        runJobs(); // the photo's upload, which the save waits for
        // The form finishes only after that upload, so this wait comes after runJobs.
        waitFor(form::isFinishing);
        Item saved = api.getItem("1", "103").blockingGet().getItem();
        assertEquals("Wooden train set, 40 pieces", saved.getTitle());
        assertEquals("30", saved.getPrice());
        assertEquals(31, saved.getCategory().getId()); // kept as it was
        assertEquals(1, saved.images.size());
        // Returning RESULT_OK makes the item screen show the new title and price.
        Shadows.shadowOf(item).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(form).getResultIntent());
        waitOn(item, () -> texts(item).contains("Wooden train set, 40 pieces") && texts(item).contains("30"));
        // The category's grid, still open behind, shows the item as edited.
        waitOn(category, () -> texts(category).contains("Wooden train set, 40 pieces"));
    }

    @Test
    public void theCategoryPickerOpensAParentSearchesAndHandsThePickToTheForm() {
        signIn("ada@example.com", "password1");
        Activity form = start(PostItemsActivity.createIntent(RuntimeEnvironment.getApplication(), api.getCommunity("1").blockingGet()));
        form.findViewById(R.id.category_edit_text).performClick();
        Intent pick = startedForResult(form, CategoriesSelectionActivity.class);
        Activity picker = start(pick);
        ListView list = picker.findViewById(R.id.categories_list);
        // The top level shows five entries before any of them is opened.
        waitOn(picker, () -> list.getCount() == 5 && texts(picker).contains("Kids & Baby"));
        Shadows.shadowOf(list).performItemClick(2); // a parent opens its children; a search looks through all
        waitOn(picker, () -> texts(picker).contains("Strollers") && !texts(picker).contains("Electronics"));
        ((EditText) picker.findViewById(R.id.categories_search)).setText("phon");
        // "phon" matches a single category across the whole tree, even though the list was showing
        // one parent's children.
        waitOn(picker, () -> list.getCount() == 1 && texts(picker).contains("Phones"));
        Shadows.shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        // The pick finishes the picker with category 21 in its result.
        assertEquals(21, CategoriesSelectionActivity.getSelectedCategory(Shadows.shadowOf(picker).getResultIntent()).getId());
        Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        // The form shows the chosen category as parent > child.
        waitOn(form, () -> "Electronics > Phones".equals(((EditText) form.findViewById(R.id.category_edit_text)).getText().toString()));
    }

    @Test
    public void sellingInAnotherCommunityAsksToTravelThereAndTheItemIsPostedThere() throws Exception {
        signIn("ada@example.com", "password1");
        Activity form = start(PostItemsActivity.createIntentWithCategory(RuntimeEnvironment.getApplication(),
                api.getCommunity("1").blockingGet(), api.getCategory("1", "4").blockingGet()));
        EditText communities = form.findViewById(R.id.communities_edit_text);
        // The form starts out selling in one of the member's two communities.
        waitOn(form, () -> communities.getText().toString().equals("1 of 2 communities"));
        communities.performClick();
        Intent choose = startedForResult(form, ItemSellingCommunityActivity.class);
        FragmentActivity chooser = (FragmentActivity) start(choose);
        ListView list = chooser.findViewById(R.id.selling_communities_list);
        assertEquals(2, list.getCount());
        // Row order isn't assumed. annex is the row of the other community and 1 - annex is the
        // row of the one posted to, so annex = 1 means row 0 is the current one.
        int annex = "The Annex Swap".equals(((ItemSellingCommunityMetadata) list.getItemAtPosition(0))
                .getCommunityName()) ? 0 : 1;
        Shadows.shadowOf(list).performItemClick(1 - annex); // the community posted to stays in
        Shadows.shadowOf(list).performItemClick(annex); // another one asks first
        // Idling lets the dialog fragment's transaction run, so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        Fragment ask = chooser.getSupportFragmentManager().findFragmentByTag("WillingToTravelDialogFragment");
        assertTrue(((TextView) ask.requireView().findViewById(R.id.willing_to_travel_message)).getText().toString().contains("The Annex Swap"));
        // Until the member agrees, the other community's row stays unchecked.
        assertFalse(((Checkable) list.getChildAt(annex)).isChecked());
        ask.requireView().findViewById(R.id.willing_to_travel_agree_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((Checkable) list.getChildAt(annex)).isChecked());
        // After agreeing, both rows are checked.
        assertTrue(((Checkable) list.getChildAt(1 - annex)).isChecked());
        chooser.findViewById(R.id.selling_communities_done).performClick();
        Shadows.shadowOf(form).receiveResult(choose, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
        waitOn(form, () -> communities.getText().toString().equals("2 of 2 communities"));

        ((CompoundButton) form.findViewById(R.id.looking_for_checkbox)).setChecked(true); // no photo or price
        ((EditText) form.findViewById(R.id.title_edit_text)).setText("Two-person tent");
        // With the looking-for box checked, the item posts with only a title.
        form.findViewById(R.id.post_button).performClick();
        assertTrue(form.isFinishing());
        runJobs();
        Item posted = api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems().stream()
                .filter(i -> "Two-person tent".equals(i.getTitle())).findFirst().get();
        // getSellInCommunities holds only id 2, the community that was added, and not the one
        // posted to.
        assertEquals(List.of(2), posted.getSellInCommunities().stream().map(c -> c.id).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aPostShowsTheSuccessDialogAndAFailedUploadReplacesItWithTheFailureDialog() throws Exception {
        signIn("ada@example.com", "password1");
        Activity screen = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "1").blockingGet(), Filter.ALL, "1"));
        waitOn(screen, () -> texts(screen).contains("Solid oak dining table"));
        screen.findViewById(R.id.activity_category_items_add_button).performClick();
        Intent post = startedForResult(screen, PostItemsActivity.class);
        Activity form = start(post);
        // The URI names a file that was never written, so its upload can't read it.
        pickPhoto(form, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg")).toString());
        ((EditText) form.findViewById(R.id.title_edit_text)).setText("Desk lamp");
        ((EditText) form.findViewById(R.id.price_edit_text)).setText("15");
        form.findViewById(R.id.post_button).performClick();
        assertTrue(form.isFinishing());
        // Passing the form's result to the category screen schedules the confirmation dialog after
        // a delay, which waitForDialogs lets pass.
        Shadows.shadowOf(screen).receiveResult(post, Activity.RESULT_OK, Shadows.shadowOf(form).getResultIntent());
        waitForDialogs(texts -> texts.contains(screen.getString(R.string.post_confirmation_title)));

        runJobs(); // the photo can't be read: its upload fails, and so does the post
        // The failure dialog must be showing and the confirmation gone.
        waitForDialogs(texts -> texts.contains(screen.getString(R.string.post_failure_title))
                && !texts.contains(screen.getString(R.string.post_confirmation_title)));
        // No item with that title was created.
        assertTrue(api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems().stream()
                .noneMatch(i -> "Desk lamp".equals(i.getTitle())));
    }

    @Test
    public void leavingTheCategoryRightAfterAPostDropsItsPendingDialog() {
        signIn("ada@example.com", "password1");
        // The screen is built through an ActivityController rather than start, so the test can
        // pause, stop and destroy it.
        org.robolectric.android.controller.ActivityController<CategoryItemsActivity> controller = org.robolectric.Robolectric
                .buildActivity(CategoryItemsActivity.class, CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                        api.getCategory("1", "1").blockingGet(), Filter.ALL, "1")).setup();
        Activity screen = controller.get();
        waitOn(screen, () -> texts(screen).contains("Solid oak dining table"));
        screen.findViewById(R.id.activity_category_items_add_button).performClick();
        Intent post = startedForResult(screen, PostItemsActivity.class);
        // An empty OK result is enough to schedule the confirmation dialog.
        Shadows.shadowOf(screen).receiveResult(post, Activity.RESULT_OK, new Intent());
        // The test passes if the delayed dialog, once its time comes, doesn't throw against the
        // destroyed screen.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the confirmation's delay passes with the screen gone
    }

    @Test
    public void theImagePickerReturnsTheGalleryPhotosInTheOrderPicked() {
        signIn("ada@example.com", "password1");
        List<String> gallery = new ArrayList<>();
        for (long added : new long[]{100, 200}) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, added + ".jpg");
            // The two photos get DATE_ADDED values of 100 and 200.
            photo.put(MediaStore.Images.Media.DATE_ADDED, added);
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            RuntimeEnvironment.getApplication().getContentResolver().update(uri, photo, null, null);
            gallery.add(0, uri.toString()); // newest first
        }
        // Read access to media images is granted before the form opens the picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // A new item's form opens the picker at once.
        Activity form = start(PostItemsActivity.createIntent(RuntimeEnvironment.getApplication(), api.getCommunity("1").blockingGet()));
        Activity picker = start(startedForResult(form, ImagePickerActivity.class));
        RecyclerView grid = picker.findViewById(R.id.image_picker_grid);
        // Both photos must be bound before either cell is clicked.
        waitOn(picker, () -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        // The second cell is picked first, then the first. The picker numbers them 1 and 2 in that
        // order.
        grid.getChildAt(0).performClick();
        waitOn(picker, () -> texts(picker).contains("1\n") && texts(picker).contains("2\n"));
        picker.findViewById(R.id.image_picker_done).performClick();
        assertTrue(picker.isFinishing());
        // The result keeps the order of picking, gallery index 1 then index 0.
        assertEquals(List.of(gallery.get(1), gallery.get(0)),
                Shadows.shadowOf(picker).getResultIntent().getStringArrayListExtra("imageUri"));
    }

    @Test
    public void aPhotoTurnedInTheEditorIsTurnedOnTheFormAndPostedSo() throws Exception {
        signIn("ada@example.com", "password1");
        Activity form = start(PostItemsActivity.createIntentWithCategory(RuntimeEnvironment.getApplication(),
                api.getCommunity("1").blockingGet(), api.getCategory("1", "1").blockingGet()));
        pickPhoto(form, photo("front.jpg"), photo("back.jpg"));
        // The added_photo view is the slot after the cover, so the second photo is the one edited.
        View second = form.findViewById(R.id.added_photo); // the slot after the cover
        second.performClick();
        Intent edit = startedForResult(form, EditPhotoActivity.class);
        Activity editor = start(edit);
        for (int i = 0; i < 5; i++) { // a quarter turn each, round past a full one
            editor.findViewById(R.id.edit_photo_rotate).performClick();
        }
        editor.findViewById(R.id.edit_photo_done).performClick();
        assertTrue(editor.isFinishing());
        Shadows.shadowOf(form).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
        // Five quarter turns make 450 degrees, and the form keeps that as 90.
        assertEquals(90f, second.getRotation(), 0f);

        ((EditText) form.findViewById(R.id.title_edit_text)).setText("Turned picture frame");
        ((EditText) form.findViewById(R.id.price_edit_text)).setText("12");
        form.findViewById(R.id.post_button).performClick();
        runJobs();
        Item posted = api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems().stream()
                .filter(i -> "Turned picture frame".equals(i.getTitle())).findFirst().get();
        // Only the second image carries the turn, giving rotations 0 and 90 in posting order.
        assertEquals(List.of(0, 90), posted.images.stream().map(i -> i.rotation).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theInAppCameraSavesThePhotoItTakesAndHandsItBack() {
        signIn("ada@example.com", "password1");
        // Camera permission is granted before the picker opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity picker = start(ImagePickerActivity.createIntent(RuntimeEnvironment.getApplication(),
                R.string.title_choose_photo, 1, 0));
        picker.findViewById(R.id.image_picker_camera).performClick();
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.camera_take_picture).performClick();
        // One photo was allowed: the camera closes once it is saved.
        waitFor(() -> picker.findViewById(R.id.image_picker_camera_container).getVisibility() == View.GONE);
        picker.findViewById(R.id.image_picker_done).performClick();
        assertTrue(picker.isFinishing());
        List<String> photos = Shadows.shadowOf(picker).getResultIntent().getStringArrayListExtra("imageUri");
        assertEquals(1, photos.size());
        // The one returned URI names a file with bytes in it, so the photo really was written.
        assertTrue(new File(Uri.parse(photos.get(0)).getPath()).length() > 0);
    }

    @Test
    public void auctionLotsNearTheCommunityShowAmongSearchResultsAndCategoryItems() {
        signIn("ada@example.com", "password1");
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity search = start(SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "lamp"));
        // A search for "lamp" includes the auction lot.
        waitOn(search, () -> texts(search).contains("Brass floor lamp"));
        // The Furniture list asks for furniture lots: the Toronto one, not the Vancouver one.
        Activity category = start(CategoryItemsActivity.createIntent(RuntimeEnvironment.getApplication(),
                api.getCategory("1", "1").blockingGet(), Filter.ALL, "1"));
        waitOn(category, () -> texts(category).contains("Walnut sideboard") && texts(category).contains("Solid oak dining table"));
        assertFalse(texts(category).contains("Teak patio set"));
        // The lamp lot is absent from the Furniture list, just as the other city's lot is.
        assertFalse(texts(category).contains("Brass floor lamp"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String photo(String name) throws Exception {
        // Writes a 40 by 30 JPEG at quality 90 into the app's cache directory and returns its file
        // URI. An existing file of the same name is overwritten.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(photo).toString();
    }

    /** Back from the image picker with the photo, as the post form's fragment receives it. */
    private static void pickPhoto(Activity form, String... uris) {
        ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("postItems")
                .onActivityResult(0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageUri",
                        new ArrayList<>(List.of(uris))));
    }

    /** The activity screen started for a result, skipping any started before it. */
    private static Intent startedForResult(Activity screen, Class<? extends Activity> of) {
        // Each getNextStartedActivityForResult call removes the intent it returns, so intents that
        // don't match are dropped for good. A match is decided by the component's class name.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started;
             (started = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (of.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        // Reached once the queue runs out without a match.
        throw new AssertionError(of.getSimpleName() + " was not started");
    }

    /** Lets the dialogs' delay pass until the texts of the dialogs showing satisfy condition. */
    private static void waitForDialogs(java.util.function.Predicate<String> condition) {
        waitFor(() -> {
            // Each poll idles the main looper for 100 ms so delayed dialogs can appear or close.
            // It then gathers the texts of only the dialogs still showing.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            StringBuilder shown = new StringBuilder();
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    collect(dialog.getWindow().getDecorView(), shown);
                }
            }
            return condition.test(shown.toString());
        });
    }

    /** waitFor, failing with what the screen shows. */
    static void waitOn(Activity screen, java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // The timeout is rethrown with the screen's texts, keeping the first error as its
            // cause.
            throw new AssertionError("screen shows:\n" + texts(screen), e);
        }
    }

    private List<Comment> serverComments(String itemId) {
        // Always reads from community 1.
        return api.getComments("1", itemId).blockingGet().getComments();
    }

    private static void chooseInDialog(int which) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clicks the row at index which, passing it as both position and id; the row must already
        // be laid out. Idling afterwards lets the choice take effect.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(which), which, which);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the work JobIntentService.enqueueWork handed to the job scheduler, in order, off the main thread. */
    private static void runJobs() throws Exception {
        // Loops until the held queue is empty, so any work queued while a job runs is run as well.
        // Jobs run one at a time, oldest first.
        while (!KeptWorkScheduler.WORK.isEmpty()) {
            Thread worker = KeptWorkScheduler.run(KeptWorkScheduler.WORK.remove(0));
            // Waits for the worker thread to end before taking the next job.
            waitFor(() -> !worker.isAlive());
            ShadowLooper.idleMainLooper(); // the service, its work done, stops
        }
    }

    /** The texts of a screen's shown views, one a line, in layout order. */
    static String texts(Activity activity) {
        // Texts come from the whole decor view, so everything in the window counts, the toolbar
        // included.
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        // Each text ends with a newline, so a check like contains("1\n") matches a text that ends
        // in 1.
        texts(view).forEach(text -> out.append(text).append('\n'));
    }
}

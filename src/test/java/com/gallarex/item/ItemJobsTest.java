package com.gallarex.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.item.choosebuyer.view.ChooseBuyerActivity;
import com.gallarex.item.details.view.BuyItemComposerFragment;
import com.gallarex.item.edit.view.DeleteItemActivity;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.meetup.view.ScheduleMeetupActivity;
import com.gallarex.model.Comment;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.api.DeleteItemEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 10's jobs, from their screens through the app's Dagger graph, against the stand-in server. */
@Config(shadows = ItemJobsTest.RecordingJobScheduler.class, qualifiers = "w400dp-h2400dp")
public class ItemJobsTest extends AppTestBase {

    private final GallaRexApi api = GallaRexApi.getInstance();

    @Test
    public void itemDetailsShowTheSeededItemAndAMentionCommentReachesTheServer() throws Exception {
        signIn("ada@example.com", "password1");
        // The main screen picks the member's community before any item opens.
        com.renlarex.hipyard.member.UserStore.getInstance().setCommunity(api.getCommunity("1").blockingGet());
        Activity screen = start(ItemActivity.createIntentForItemId(RuntimeEnvironment.getApplication(), "1", "101", -3, false));
        waitOn(screen, () -> texts(screen).contains("Mid-century armchair"));
        assertTrue(texts(screen), texts(screen).contains("120"));
        assertTrue(texts(screen), texts(screen).contains("Ben"));
        waitOn(screen, () -> texts(screen).contains("Firm, the foam is new."));

        // Type a mention, pick the suggested member, send.
        EditText input = screen.findViewById(R.id.comment_text_view_text);
        input.requestFocus();
        input.setText("Thanks @Be");
        input.setSelection(input.length());
        RecyclerView suggestions = screen.findViewById(R.id.comment_text_user_suggestions);
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0 && suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).performClick();
        waitFor(() -> input.getText().toString().contains("Ben Okafor"));
        screen.findViewById(R.id.comment_text_send_button).performClick();
        runJobs();
        waitFor(() -> serverComments("101").stream().anyMatch(c -> c.getBody().startsWith("Thanks ")));
        String body = serverComments("101").stream().filter(c -> c.getBody().startsWith("Thanks "))
                .findFirst().get().getBody();
        assertEquals("Thanks @[Ben Okafor](User:2)", body);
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
        waitOn(screen, () -> texts(screen).indexOf("Solid oak") >= 0 && texts(screen).indexOf("Solid oak") < texts(screen).indexOf("Mid-century"));
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_sort);
        chooseInDialog(1); // Price: low to high
        waitOn(screen, () -> texts(screen).indexOf("Mid-century") >= 0 && texts(screen).indexOf("Mid-century") < texts(screen).indexOf("Solid oak"));

        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_filter);
        chooseInDialog(2); // Free: nothing in Furniture is free
        waitOn(screen, () -> !texts(screen).contains("Mid-century") && !texts(screen).contains("Solid oak"));
    }

    @Test
    public void deleteWithAReasonPostsTheEventAndTheItemLeavesTheFeed() {
        signIn("ada@example.com", "password1");
        Item item = api.getItem("1", "105").blockingGet().getItem();
        Deletions listener = new Deletions();
        EventBus.getDefault().register(listener);
        try {
            Activity screen = start(DeleteItemActivity.createIntent(RuntimeEnvironment.getApplication(), item, new ArrayList<>()));
            assertTrue(texts(screen).contains("Garden hose and reel"));
            Button delete = screen.findViewById(R.id.delete_item_button);
            delete.performClick(); // no reason yet: nothing sent
            assertFalse(screen.isFinishing());
            ListView reasons = screen.findViewById(R.id.delete_item_reasons);
            reasons.setItemChecked(1, true);
            delete.performClick();
            waitFor(screen::isFinishing);
            assertEquals(List.of("105"), listener.ids);
            assertTrue(api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems()
                    .stream().noneMatch(i -> "105".equals(i.getIdentifier())));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void reserveRefusesABadPriceThenSavesForTheChosenBuyer() {
        signIn("ben@example.com", "password2");
        Item item = api.getItem("1", "101").blockingGet().getItem();
        Activity screen = start(ReserveItemActivity.createIntent(RuntimeEnvironment.getApplication(), item, null, true));
        TextInputLayout price = screen.findViewById(R.id.reserve_items_price);
        price.getEditText().setText("12.5");
        screen.findViewById(R.id.reserve_item_save_button).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.add_item_error_missing_price), String.valueOf(price.getError()));

        // Choose a buyer: the screen opens the buyer list, which suggests Ada (she commented).
        screen.findViewById(R.id.reserve_item_buyer).performClick();
        Intent choose = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity chooser = start(choose);
        waitOn(chooser, () -> texts(chooser).contains("Ada"));
        RecyclerView list = chooser.findViewById(R.id.chooseBuyerRecyclerview);
        list.getChildAt(0).performClick();
        assertTrue(chooser.isFinishing());
        Intent chosen = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("1", chosen.getStringExtra(ChooseBuyerActivity.RESULT_USER_ID));
        Shadows.shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, chosen);
        waitOn(screen, () -> texts(screen).contains("Ada"));

        price.getEditText().setText("100");
        screen.findViewById(R.id.reserve_item_save_button).performClick();
        waitFor(screen::isFinishing);
        Item saved = api.getItem("1", "101").blockingGet().getItem();
        assertEquals("1", saved.getTransaction().buyer.getId());
        assertEquals("100", saved.getTransaction().price);
    }

    @Test
    public void interestedMessageReachesTheSeller() {
        signIn("ada@example.com", "password1");
        Item item = api.getItem("1", "107").blockingGet().getItem();
        Activity screen = start(BuyItemComposerFragment.createIntent(RuntimeEnvironment.getApplication(), item));
        assertTrue(texts(screen).contains("Refurbished laptop"));
        EditText message = screen.findViewById(R.id.fragment_buy_item_composer_message_edittext);
        message.setText("Is the battery new?");
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_buy_composer_send);
        waitFor(screen::isFinishing);
        assertTrue(serverComments("107").stream().anyMatch(c -> c.getBody().contains("Is the battery new?")));
    }

    @Test
    public void postingAnItemWithAPhotoUploadsItAndCreatesTheItem() throws Exception {
        signIn("ada@example.com", "password1");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity screen = start(PostItemsActivity.createIntentWithCategory(RuntimeEnvironment.getApplication(),
                api.getCommunity("1").blockingGet(), api.getCategory("1", "1").blockingGet()));
        // Back from the image picker with the photo.
        ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("postItems")
                .onActivityResult(0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageUri",
                        new ArrayList<>(List.of(Uri.fromFile(photo).toString()))));
        ((EditText) screen.findViewById(R.id.title_edit_text)).setText("Walnut bookshelf");
        ((EditText) screen.findViewById(R.id.price_edit_text)).setText("45");
        screen.findViewById(R.id.post_button).performClick();
        assertTrue(screen.isFinishing());
        runJobs();
        Item posted = api.getCommunityItems("1", 1, 50, Filter.ALL, null, null).blockingGet().getItems().stream()
                .filter(i -> "Walnut bookshelf".equals(i.getTitle())).findFirst().get();
        assertEquals(1, posted.images.size());
        HttpURLConnection image = (HttpURLConnection) new URL(
                posted.images.get(0).versions.values().iterator().next().url).openConnection();
        assertEquals(200, image.getResponseCode());
        assertTrue(image.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void aMeetupScheduledForAReservedItemReachesTheServer() {
        signIn("ada@example.com", "password1");
        Item item = api.getItem("1", "104").blockingGet().getItem();
        Activity reserve = start(ReserveItemActivity.createIntent(RuntimeEnvironment.getApplication(), item, null, true));
        waitOn(reserve, () -> texts(reserve).contains("Ben"));
        reserve.findViewById(R.id.schedule_meetup_area).performClick();
        Intent schedule = Shadows.shadowOf(reserve).peekNextStartedActivityForResult().intent;
        ScheduleMeetupActivity screen = (ScheduleMeetupActivity) start(schedule);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        screen.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        screen.onTimeSet(null, 14, 30);
        ((EditText) screen.findViewById(R.id.meetup_place)).setText("Library steps");
        screen.findViewById(R.id.button_save).performClick();
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(reserve).receiveResult(schedule, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        reserve.findViewById(R.id.reserve_item_save_button).performClick();
        waitFor(reserve::isFinishing);
        assertEquals("Library steps", api.getMeetup("2").blockingGet().meetup.location);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** waitFor, failing with what the screen shows. */
    private static void waitOn(Activity screen, java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("screen shows:\n" + texts(screen), e);
        }
    }

    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Comment> serverComments(String itemId) {
        return api.getComments("1", itemId).blockingGet().getComments();
    }

    private static void chooseInDialog(int which) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(which), which, which);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static class Deletions {
        final List<String> ids = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(DeleteItemEvent event) {
            ids.add(event.getItemId());
        }
    }

    /** Runs the work JobIntentService.enqueueWork handed to the job scheduler, in order, off the main thread. */
    private static void runJobs() throws Exception {
        while (!RecordingJobScheduler.work.isEmpty()) {
            Object[] job = RecordingJobScheduler.work.remove(0);
            JobIntentService service = Robolectric.buildService(Class.forName(((JobInfo) job[0]).getService()
                    .getClassName()).asSubclass(JobIntentService.class)).create().get();
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, ((JobWorkItem) job[1]).getIntent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            worker.start();
            waitFor(() -> !worker.isAlive());
        }
    }

    /** Keeps what enqueueWork enqueues; Robolectric's scheduler never runs it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[]{job, item});
            return super.enqueue(job, item);
        }
    }
}

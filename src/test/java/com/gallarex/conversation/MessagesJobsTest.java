/*
 * Exercises messaging flows with the app under Robolectric and a test server, acting as the other
 * member through raw OkHttp calls authorised by each member's token. Message sends the app
 * schedules land as intents in KeptWorkScheduler.WORK and run only when a test calls
 * runQueuedSends, which lets tests assert the sending and failed states in between. Pushes are
 * built by hand and fed to FcmListenerService, and the resulting notifications are read from
 * Robolectric's NotificationManager shadow. Reflection resets the app's process-wide singletons
 * before each test, drains the notification executor after it, and reaches the server's messaging
 * object for actions that have no HTTP route.
 */
package com.gallarex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gallarex.api.GallaRexApi;
import com.gallarex.fcm.FcmListenerService;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.Message;
import com.gallarex.navigation.view.BottomBarView;
import com.gallarex.notification.items.view.NotificationItemsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.KeptWorkScheduler;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.conversation.messagesadapter.MessagesAdapter;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.service.PendingMessagesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.RealtimeChannel;
import server.StubServer;

/**
 * The messages area as members use it: a conversation, the Messages tab with its live unread
 * counts and archive, the spam guard, messages kept offline, pushes with quick reply, and the
 * Notifications tab. Ada, Ben, Chloe and Dev are the seed's users 1 to 4; the test plays the other
 * member over plain HTTP, and the system's job scheduler (below).
 */
@Config(shadows = KeptWorkScheduler.class)
public class MessagesJobsTest extends AppTestBase {

    /** The app keeps these process-wide; a new Application comes for every test. */
    @Before
    public void freshAppSingletons() throws Exception {
        // Work left from an earlier test must not run here, so the queue is emptied first.
        KeptWorkScheduler.WORK.clear();
        // Each singleton's static instance field is nulled by reflection, so initialize() below
        // builds a new one bound to this test's Application instead of keeping the old one.
        for (Class<?> type : new Class<?>[] {PendingMessagesManager.class, CloudNotificationHandler.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PendingMessagesManager.initialize(app());
        CloudNotificationHandler.initialize();
    }

    /** Notifications still being built would post into the next test's app: let them end here. */
    @After
    public void finishNotificationsInProgress() throws Exception {
        // The handler's private executor is shut down and awaited; if its tasks have not ended
        // within 30 seconds, the assertion fails the test.
        Field executor = CloudNotificationHandler.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ExecutorService jobs = (ExecutorService) executor.get(CloudNotificationHandler.getInstance());
        jobs.shutdown();
        assertTrue(jobs.awaitTermination(30, TimeUnit.SECONDS));
    }

    @Test
    public void messageSentShowsInTheConversation_andReachesTheServer() throws Exception {
        signInAs("ada");
        Activity screen = openConversationWith("2", "Ben Okafor");
        // send() returns the list's adapter; the last message is still SENDING because its work
        // sits in the queue until runQueuedSends hands it to the posting service.
        MessagesAdapter adapter = send(screen, "Is the dresser still available?");
        assertEquals(Message.STATUS_SENDING, last(adapter).getStatus());
        runQueuedSends();
        waitFor(() -> last(adapter).getStatus() == Message.STATUS_SENT);
        assertTrue(texts(screen.findViewById(R.id.message_list)).contains("Is the dresser still available?"));
        // Ben's token lets the test read his side of the conversation and answer as him.
        String ben = token("ben");
        assertEquals("Is the dresser still available?", lastBody(ben, "Ada"));

        // Ben answers: the push for the conversation on screen shows no notification, the screen takes it.
        int id = conversationWith(ben, "Ada").get("id").getAsInt();
        // Ben answers only once the app is subscribed to this conversation's realtime channel, so
        // the new message can reach the open screen.
        waitFor(() -> realtime().subscriberCount(RealtimeChannel.CHANNEL_CONVERSATION + id) > 0);
        sendAs(ben, "1", "Yes, until Sunday.");
        // The type 5 push carries the conversation id as its record; with that conversation on
        // screen, the handler's map holds nothing under 5 and no notification is posted.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(push(5, id, "Yes, until Sunday."));
        assertNull(CloudNotificationHandler.getInstance().getNotificationMap().get(5));
        waitFor(() -> { // the screen refreshes a moment after the news
            // Each poll advances the main looper by 200 ms, so refreshes posted with a delay get
            // to run.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return texts(screen.findViewById(R.id.message_list)).contains("Yes, until Sunday.");
        });
        assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void messagesTab_unreadRisesLive_archiveAndUnarchive() throws Exception {
        // Chloe writes before Ben signs in, so the message is already unread when the tab first
        // loads.
        String chloe = token("chloe");
        sendAs(chloe, "2", "Hi Ben, is the lamp still for sale?");
        signInAs("ben");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app())).setup().get();
        main.findViewById(R.id.bottom_bar_messages).performClick();
        // The system reports the network up, as it does to a receiver on registering: the app connects live.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ViewPager2 pager = main.findViewById(R.id.conversations_viewpager);
        waitFor(() -> texts(page(pager, 0)).contains("Hi Ben, is the lamp still for sale?"));
        assertEquals(View.VISIBLE, page(pager, 0).findViewById(R.id.conversation_item_unread).getVisibility());

        // Once the app listens on Ben's user channel, a second message from Chloe must raise the
        // Messages badge to 2 and update the row live.
        waitFor(() -> realtime().subscriberCount(RealtimeChannel.CHANNEL_USER + "2") > 0);
        sendAs(chloe, "2", "I can pick it up tonight.");
        BottomBarView bar = main.findViewById(R.id.bottom_nav_bar);
        waitFor(() -> bar.getBadgeCount(BottomBarView.TAB_MESSAGES) == 2);
        waitFor(() -> texts(page(pager, 0)).contains("I can pick it up tonight."));

        // The first option of the row's long-press menu archives the conversation from page 0,
        // which the server then lists as archived; on page 1 the same option undoes it.
        chooseFromLongPress(((RecyclerView) page(pager, 0).findViewById(R.id.conversation_list)).getChildAt(0));
        String ben = token("ben");
        waitFor(() -> http(ben, "GET", "conversations/archived", null).getAsJsonArray("conversations").size() == 1);
        waitFor(() -> page(pager, 0).findViewById(R.id.conversation_empty_container).getVisibility() == View.VISIBLE);
        // Page 1 holds the archived conversation; setCurrentItem without smooth scrolling moves
        // there at once.
        pager.setCurrentItem(1, false);
        waitFor(() -> texts(page(pager, 1)).contains("I can pick it up tonight."));

        chooseFromLongPress(((RecyclerView) page(pager, 1).findViewById(R.id.conversation_list)).getChildAt(0));
        waitFor(() -> http(ben, "GET", "conversations/archived", null).getAsJsonArray("conversations").size() == 0);
        waitFor(() -> page(pager, 1).findViewById(R.id.conversation_empty_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void spamIsHeldBackWithItsWarning_andLocksOutTheNextMessage() throws Exception {
        signInAs("ada");
        // Ada writes to Dev, user "4".
        Activity screen = openConversationWith("4", "Dev Singh");
        // The flagged text fails at once, and a warning dialog shows its title and the plural
        // message for a count of 5.
        MessagesAdapter adapter = send(screen, "Pay me by Western Union and my shipping agent brings it");
        assertEquals(Message.STATUS_FAILED, last(adapter).getStatus());
        Dialog warning = ShadowDialog.getLatestDialog();
        List<String> shown = texts(warning.getWindow().getDecorView());
        assertTrue(shown.contains(app().getString(R.string.message_spam_warning_title)));
        // getQuantityString picks the plural form for 5 and also formats 5 into it.
        assertTrue(shown.contains(app().getResources().getQuantityString(R.plurals.message_spam_warning, 5, 5)));

        warning.dismiss();
        // After the warning is dismissed, the next, harmless message fails too.
        send(screen, "Sorry, is it still available?");
        assertEquals(Message.STATUS_FAILED, last(adapter).getStatus());
        // Nothing was queued and Dev has no conversation on the server, so neither message left
        // the app.
        assertTrue(KeptWorkScheduler.WORK.isEmpty());
        assertEquals(0, http(token("dev"), "GET", "conversations", null)
                .getAsJsonArray("conversations").size());
    }

    @Test
    public void messageWrittenOffline_isSentWhenTheNetworkReturns() throws Exception {
        signInAs("ada");
        Activity screen = openConversationWith("3", "Chloe Tremblay");
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.getPort();
        server.stop();
        // Declared before the try and assigned once, so it stays effectively final for the lambdas
        // that read it after the finally block.
        MessagesAdapter adapter;
        try {
            adapter = send(screen, "Still there?");
            // With the server down, the queued send runs and fails, leaving one message with
            // PendingMessagesManager.
            runQueuedSends();
            waitFor(() -> last(adapter).getStatus() == Message.STATUS_FAILED);
            assertEquals(1, PendingMessagesManager.getInstance().getPendingCount());
        } finally {
            // Back after the outage, the server still knows Ada's session: a request the app
            // makes with her token must not be refused as a revoked one.
            JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
            // The seed is reread, and its first user, Ada, gets the token the app holds now.
            seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("api_token", UserStore.getInstance().getApiToken());
            server = new StubServer().start(port, seed.toString());
        }
        // The connectivity broadcast makes the app queue the pending message again; the wait is
        // for that new work.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !KeptWorkScheduler.WORK.isEmpty());
        runQueuedSends();
        // After it runs, the message shows SENT, nothing is pending and Chloe's conversation with
        // Ada ends with it.
        waitFor(() -> last(adapter).getStatus() == Message.STATUS_SENT);
        assertEquals(0, PendingMessagesManager.getInstance().getPendingCount());
        assertEquals("Still there?", lastBody(token("chloe"), "Ada"));
    }

    @Test
    public void messagePush_showsOneInboxNotificationWithReply_andQuickReplyAnswers() throws Exception {
        // Ada's message reaches the server first, so Ben has a conversation to look up and the
        // quick-reply screen has one to load.
        sendAs(token("ada"), "2", "Is the lamp still for sale?");
        signInAs("ben");
        int conversation = conversationWith(token("ben"), "Ada").get("id").getAsInt();
        FcmListenerService fcm = Robolectric.buildService(FcmListenerService.class).create().get();
        // Two type 5 pushes for the same conversation share one notification whose id is that
        // conversation id and which holds both texts as inbox lines.
        fcm.onMessageReceived(push(5, conversation, "Is the lamp still for sale?"));
        fcm.onMessageReceived(push(5, conversation, "I can pick it up tonight."));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        waitFor(() -> lines(shadowOf(manager).getNotification(conversation)).length == 2);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getNotification(conversation);
        // The second line is the later push's text.
        assertEquals("I can pick it up tonight.", lines(shown)[1].toString());
        assertEquals("Reply", shown.actions[0].title.toString());

        // The Reply action's PendingIntent is read back through Robolectric's shadow; its saved
        // intents form a stack whose last entry opens the quick-reply screen.
        Intent[] stack = shadowOf(shown.actions[0].actionIntent).getSavedIntents();
        Activity reply = Robolectric.buildActivity(ConversationQuickReplyActivity.class, stack[stack.length - 1]).setup().get();
        assertTrue(texts(reply.findViewById(R.id.quick_reply_list)).contains("I can pick it up tonight."));
        ((EditText) reply.findViewById(R.id.quick_reply_edit_text)).setText("Yes, come by at six.");
        reply.findViewById(R.id.quick_reply_send_button).performClick();
        // Sending from quick reply removes the conversation's notification before the queued send
        // runs; the server then shows the reply as the last message between Ada and Ben.
        assertNull(shadowOf(manager).getNotification(conversation));
        runQueuedSends();
        assertEquals("Yes, come by at six.", lastBody(token("ada"), "Ben"));
    }

    @Test
    public void twoKindsOfPushAtOnce_showTheMixedSummary_apartFromMessages() throws Exception {
        signInAs("ben");
        FcmListenerService fcm = Robolectric.buildService(FcmListenerService.class).create().get();
        // One type 5 push and two of types 4 and 7: notification 1 ends up with two lines and the
        // mixed text formatted with 2, while notification 9, the message's record, keeps a single
        // line.
        fcm.onMessageReceived(push(5, 9, "Hello"));
        fcm.onMessageReceived(push(4, 101, "mentioned you"));
        fcm.onMessageReceived(push(7, 1, "praised you"));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        waitFor(() -> lines(shadowOf(manager).getNotification(1)).length == 2);
        Notification summary = shadowOf(manager).getNotification(1);
        assertEquals(app().getString(R.string.push_message_mixed_big_text, 2),
                summary.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(1, lines(shadowOf(manager).getNotification(9)).length);
    }

    @Test
    public void followedMembersNewPostings_countEachMemberOnceInTheMixedSummary() throws Exception {
        signInAs("ben");
        FcmListenerService fcm = Robolectric.buildService(FcmListenerService.class).create().get();
        fcm.onMessageReceived(push(7, 1, "praised you"));
        // Two pushes of Ada's postings, the later one counting all three of her new items.
        fcm.onMessageReceived(push(1, 5, "posted 2 items", "2"));
        // The later posting push counts 3 items, and the summary is expected to show the plural
        // formatted for 3, not the two pushes added into 5.
        fcm.onMessageReceived(push(1, 6, "posted 3 items", "3"));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        String postings = app().getResources().getQuantityString(R.plurals.push_message_new_posting_title_with_count, 3, 3);
        waitFor(() -> Arrays.asList(lines(shadowOf(manager).getNotification(1))).contains(postings));
    }

    @Test
    public void notificationsTab_showsWhatOtherMembersDid_andOpensOneMarkingItViewed() throws Exception {
        String ada = token("ada");
        // Form bodies are URL-encoded by hand, with the square brackets of the field names
        // escaped.
        http(ada, "POST", "communities/1/items/102/comments", "comment%5Bbody%5D=Does+it+extend%3F");
        http(ada, "POST", "users/2/praises", "praise%5Bbody%5D=Quick+and+friendly");
        // Dev's message to Ben adds a third kind of entry.
        sendAs(token("dev"), "2", "About the bike");
        signInAs("ben");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createNotificationsIntent(app())).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_notifications_recyclerview);
        waitFor(() -> texts(list).containsAll(List.of("Ada Moreau commented on Solid oak dining table",
                "Does it extend?", "Ada Moreau praised you", "Dev Singh sent you a message")));
        // The comment entry opens ItemActivity and the message entry opens MessagesActivity.
        clickRow(list, "Ada Moreau commented on Solid oak dining table");
        assertEquals(ItemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, "Dev Singh sent you a message");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
        String ben = token("ben");
        // The server then reports the first notification group it lists as viewed.
        waitFor(() -> http(ben, "GET", "notification_groups", null).getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("viewed").getAsBoolean());
    }

    @Test
    public void followedCategoryNotification_listsItsItems_andAGroupOfOneOpensTheItem() throws Exception {
        // addNotification has no HTTP route, so it is called by reflection on the server's
        // messaging object with its exact parameter types; the second call's long result is the id
        // of a group holding one item.
        Method add = messaging().getClass().getDeclaredMethod("addNotification", String.class, String.class,
                String.class, JsonObject.class, JsonObject.class, List.class);
        add.setAccessible(true);
        JsonObject reason = JsonParser.parseString("{\"cause\":\"follow_category\"}").getAsJsonObject();
        JsonObject target = JsonParser.parseString("{\"view\":\"category\",\"category_id\":1}").getAsJsonObject();
        // Both entries go to user "2", Ben, with a follow_category cause and a category target.
        add.invoke(messaging(), "2", "New in Furniture", "2 new items", reason, target, List.of("101", "102"));
        long single = (long) add.invoke(messaging(), "2", "New in Toys", "1 new item", reason, target, List.of("103"));
        signInAs("ben");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createNotificationsIntent(app())).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_notifications_recyclerview);
        waitFor(() -> texts(list).contains("New in Furniture"));
        // Tapping the two-item group opens NotificationItemsActivity, which lists both items and
        // shows the entry's second text as its title.
        clickRow(list, "New in Furniture");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationItemsActivity.class.getName(), next.getComponent().getClassName());
        Activity items = Robolectric.buildActivity(NotificationItemsActivity.class, next).setup().get();
        waitFor(() -> texts(items.findViewById(R.id.notification_items_recyclerview))
                .containsAll(List.of("Mid-century armchair", "Solid oak dining table")));
        assertEquals("2 new items", String.valueOf(items.getTitle()));

        // Opened on the single-item group, the screen finishes itself and starts ItemActivity
        // instead.
        Activity one = Robolectric.buildActivity(NotificationItemsActivity.class,
                NotificationItemsActivity.createNotificationItemsIntent(app(), single)).setup().get();
        waitFor(one::isFinishing);
        assertEquals(ItemActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The conversation screen opened from a member's id, once it shows the member and takes a message. */
    private static Activity openConversationWith(String userId, String name) {
        AppCompatActivity screen = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createUserIdIntent(app(), userId, false)).setup().get();
        // The screen is ready once the input is enabled and the toolbar title shows the member's
        // name.
        waitFor(() -> screen.findViewById(R.id.send_message_edit_text).isEnabled()
                && name.equals(String.valueOf(screen.getSupportActionBar().getTitle())));
        return screen;
    }

    private static Message last(MessagesAdapter adapter) {
        // Reads the message at position getMessageCount(), which these tests treat as the most
        // recent one.
        return adapter.getMessage(adapter.getMessageCount());
    }

    private static MessagesAdapter send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.send_message_edit_text)).setText(text);
        screen.findViewById(R.id.send_message_button).performClick();
        return (MessagesAdapter) ((RecyclerView) screen.findViewById(R.id.message_list)).getAdapter();
    }

    /** Runs the message sends the app queued, as the system runs a JobIntentService's work. */
    private static void runQueuedSends() {
        // The queue is copied before iterating, so entries can be removed during the loop; work
        // queued while a send runs stays for the next call.
        for (Intent work : new ArrayList<>(KeptWorkScheduler.WORK)) {
            KeptWorkScheduler.WORK.remove(work);
            // Each intent gets its own MessagePostingService built by Robolectric, and
            // onHandleWork runs synchronously on the test thread.
            Robolectric.buildService(MessagePostingService.class, work).create().get().onHandleWork(work);
        }
    }

    private static void clickRow(RecyclerView list, String text) {
        // Clicks every row whose texts include the string, not just the first; if no row matches,
        // nothing happens.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static void chooseFromLongPress(View row) {
        row.performLongClick();
        // The long press shows an AlertDialog list, and position 0 is clicked.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 0, 0);
    }

    private static View page(ViewPager2 pager, int position) {
        // ViewPager2's first child is its internal RecyclerView; an unbound page yields an empty
        // View, so texts() finds nothing and the waits keep polling.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        return holder == null ? new View(app()) : holder.itemView;
    }

    private static RemoteMessage push(int type, int record, String content) {
        return push(type, record, content, null);
    }

    /** groupCount, where given, is the number of items a posting push counts. */
    private static RemoteMessage push(int type, int record, String content, String groupCount) {
        // The push JSON is built by concatenation, with record used as both gid and record id;
        // content goes in unescaped, so it must contain no quote or backslash.
        String notification = "{\"gid\":" + record + ",\"ntid\":" + type + ",\"record\":{\"id\":" + record
                + "},\"user\":{\"id\":1,\"name\":\"Ada Moreau\"},\"trigger\":{\"id\":3,\"content\":\"" + content + "\"}}";
        // Map.of is immutable, so the data is copied into a HashMap before group_count may be
        // added.
        Map<String, String> data = new HashMap<>(Map.of("version", "1",
                "push_type", "notification", "alert", "Ada Moreau " + content, "notification", notification));
        if (groupCount != null) {
            data.put("group_count", groupCount);
        }
        return new RemoteMessage.Builder("hipyard@fcm.googleapis.com").setData(data).build();
    }

    private static CharSequence[] lines(Notification notification) {
        // A null notification and one without inbox lines both give an empty array, so waits can
        // compare lengths without null checks.
        CharSequence[] lines = notification == null ? null
                : notification.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        return lines == null ? new CharSequence[0] : lines;
    }

    // ---- the other member, over plain HTTP ------------------------------------------------------

    private static final List<String> USERS = List.of("ada", "ben", "chloe", "dev");

    /** A seeded member's token (the seed's password is password + the member's number). */
    private static String token(String name) {
        // Each call authenticates afresh and returns the token; for "chloe", index 2 gives
        // "password3".
        return GallaRexApi.getInstance().authenticateWithEmail(name + "@example.com",
                "password" + (USERS.indexOf(name) + 1)).blockingGet().user.getApiToken();
    }

    private static void signInAs(String name) {
        signIn(name + "@example.com", "password" + (USERS.indexOf(name) + 1));
    }

    private static String lastBody(String token, String firstName) throws Exception {
        // Returns the body of the last message in the first conversation that includes a member
        // with that first name.
        return conversationWith(token, firstName).getAsJsonObject("last_message").get("body").getAsString();
    }

    private static void sendAs(String token, String recipientId, String body) throws Exception {
        // The body is URL-encoded as UTF-8, while the recipient id goes in as given.
        http(token, "POST", "messages", "message%5Brecipient_id%5D=" + recipientId + "&message%5Bbody%5D="
                + URLEncoder.encode(body, StandardCharsets.UTF_8));
    }

    /** The member's conversation with the member of that first name. */
    private static JsonObject conversationWith(String token, String firstName) throws Exception {
        for (JsonElement c : http(token, "GET", "conversations", null).getAsJsonArray("conversations")) {
            for (JsonElement user : c.getAsJsonObject().getAsJsonArray("users")) {
                if (firstName.equals(user.getAsJsonObject().get("first_name").getAsString())) {
                    return c.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no conversation with " + firstName);
    }

    private static JsonObject http(String token, String method, String path, String form) {
        // With form null the method gets no body, as GET requires; otherwise the form is sent as
        // url-encoded data.
        Request.Builder request = new Request.Builder().url(server.url() + "/api/v1/" + path)
                .header("Authorization", "Token token=" + token)
                .method(method, form == null ? null
                        : RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded")));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            // An empty body becomes an empty JsonObject; a body that is not a JSON object throws.
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (java.io.IOException e) {
            // IOException is rethrown unchecked so the lambdas passed to waitFor can call this
            // method.
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's messaging part, for what no route does: adding a notification, its live channel. */
    private static Object messaging() throws Exception {
        // Reads the private messaging field of the running StubServer.
        Field field = StubServer.class.getDeclaredField("messaging");
        field.setAccessible(true);
        return field.get(server);
    }

    private static RealtimeChannel realtime() {
        try {
            // Calls realtime() on the messaging object to get the channel whose subscriber counts
            // the tests wait on; reflection failures become IllegalStateException so the method
            // can run inside lambdas.
            Method realtime = messaging().getClass().getDeclaredMethod("realtime");
            realtime.setAccessible(true);
            return (RealtimeChannel) realtime.invoke(messaging());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

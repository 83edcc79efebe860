/*
 * Shows a small reply screen built from the extras that createQuickReplyIntent packs: the sender's
 * name and picture, the pushes to list, and the conversation id, which is also used as the system
 * notification's id. onCreate reads those extras and sets up the list and the reply box. onStart
 * and onStop keep the activity on the event bus only while it is visible, and onResume cancels the
 * notification. Sending builds a Message with a clock-based temporary id, hands it to
 * MessagePostingService and finishes; opening the conversation starts MessagesActivity and also
 * finishes. While the screen is open, displayed-notification events pull the newest queued push
 * for this conversation into the list.
 */
package com.renlarex.hipyard.conversation.quickreply;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.model.Message;
import com.gallarex.model.User;
import com.gallarex.model.internal.FCMSinglePushNotification.SerializablePushNotification;
import com.gallarex.model.internal.NotificationTypes;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.notification.OnNotificationDisplayedEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Answers a conversation straight from its message notification: the messages the notification
 * listed, and a line to reply on. Sending hands the reply to MessagePostingService and closes;
 * a tap on a message opens the whole conversation.
 */
public class ConversationQuickReplyActivity extends AppCompatActivity
        implements QuickReplyConversationListAdapter.QuickReplyConversationListAdapterCallback {

    /**
     * Keys shared by createQuickReplyIntent and onCreate. Both sides must agree on the key and on
     * the value type; for example, the conversation id is written and read as an int.
     */
    static final String EXTRA_USER_ID = "extraUserId";
    static final String EXTRA_CONVERSATION_ID = "extraConversationId";
    static final String EXTRA_USER_NAME = "extraUserName";
    static final String EXTRA_USER_IMAGE_URL = "extraUserImageUrl";
    static final String EXTRA_MESSAGES = "extraMessages";

    @Inject
    EventBus eventBus;

    private String userId;
    /**
     * -1 when the intent carried no conversation id; dismissNotification and onQuickReplyClick
     * both check for that value.
     */
    private int conversationId;
    private String userName;
    private QuickReplyConversationListAdapter adapter;
    private RecyclerView listView;
    private EditText replyEditText;
    private Button sendButton;

    /**
     * messages are the pushes of this conversation the notification listed, oldest first.
     */
    public static Intent createQuickReplyIntent(String userId, int conversationId, String userName,
                                                String userImageUrl,
                                                ArrayList<SerializablePushNotification> messages,
                                                Context context) {
        final Intent intent = new Intent(context, ConversationQuickReplyActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_IMAGE_URL, userImageUrl);
        // Stored as a Serializable extra, which is why the parameter is an ArrayList rather than
        // any List.
        intent.putExtra(EXTRA_MESSAGES, messages);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here because onStart registers on eventBus right after creation.
        HipYardApplication.getInstance().getApplicationComponent().injectConversationQuickReplyActivity(this);
        setContentView(R.layout.activity_conversation_quick_reply);

        final Intent intent = getIntent();
        userId = intent.getStringExtra(EXTRA_USER_ID);
        // -1 is the missing-value default that the rest of the class tests against.
        conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, -1);
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        List<SerializablePushNotification> messages =
                (List<SerializablePushNotification>) intent.getSerializableExtra(EXTRA_MESSAGES);
        // A missing extra becomes an empty list, so the adapter is built the same way either way.
        if (messages == null) {
            messages = new ArrayList<>();
        }

        final TextView nameView = findViewById(R.id.quick_reply_user_name);
        nameView.setText(userName);
        final ImageView imageView = findViewById(R.id.quick_reply_user_image);
        Glide.with(this).load(intent.getStringExtra(EXTRA_USER_IMAGE_URL)).circleCrop()
                .placeholder(R.drawable.ic_avatar_placeholder).into(imageView);

        listView = findViewById(R.id.quick_reply_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter shows the newest message first.
        listView.setLayoutManager(layoutManager);
        // The adapter gets its own list, so messages it adds later do not change the list read
        // from the intent.
        adapter = new QuickReplyConversationListAdapter(this, new ArrayList<>(messages));
        listView.setAdapter(adapter);

        replyEditText = findViewById(R.id.quick_reply_edit_text);
        sendButton = findViewById(R.id.quick_reply_send_button);
        // Stays disabled until the watcher below sees text that is not blank.
        sendButton.setEnabled(false);
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed length, so "  " leaves the button disabled while " hi " enables
                // it.
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        sendButton.setOnClickListener(v -> sendReply());
        findViewById(R.id.quick_reply_open_conversation).setOnClickListener(v -> onQuickReplyClick());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, hence the guard.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looking at the conversation's messages here counts as having seen its notification.
        dismissNotification();
    }

    @Override
    protected void onStop() {
        // After this, events posted while the screen is hidden are not delivered to this activity.
        eventBus.unregister(this);
        super.onStop();
    }

    private void sendReply() {
        // The text is checked again at send time instead of relying on the button state. A blank
        // body, no signed-in user or no recipient id makes the tap do nothing.
        final String body = replyEditText.getText().toString().trim();
        final User me = UserStore.getInstance().getUser();
        if (TextUtils.isEmpty(body) || me == null || userId == null) {
            return;
        }
        final User recipient = new User(userId, userName, null);
        // A temporary int id from the clock, reduced modulo Integer.MAX_VALUE so the cast cannot
        // overflow. Example: 4,294,967,300 ms mod 2,147,483,647 gives 6.
        final int tempId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        final Message message = new Message(tempId, me, recipient, body);
        message.setStatus(Message.STATUS_SENDING);
        MessagePostingService.start(this, message);
        Toast.makeText(this, R.string.quick_reply_sending, Toast.LENGTH_SHORT).show();
        // Cancelled before finishing, because onResume will not run again for this instance.
        dismissNotification();
        finish();
    }

    private void dismissNotification() {
        // Without a conversation id there is no notification id to cancel.
        if (conversationId == -1) {
            return;
        }
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels the system notification whose id is the conversation id, then tells
            // CloudNotificationHandler to cancel the same id.
            manager.cancel(conversationId);
        }
        CloudNotificationHandler.getInstance().cancelNotification(conversationId);
    }

    /**
     * Opens the whole conversation instead.
     */
    @Override
    public void onQuickReplyClick() {
        // Prefers the conversation id and otherwise opens the conversation by user id. With
        // neither, the screen just closes.
        if (conversationId != -1) {
            startActivity(MessagesActivity.createConversationIntent(this, conversationId, false));
        } else if (userId != null) {
            startActivity(MessagesActivity.createUserIdIntent(this, userId, false));
        }
        finish();
    }

    /**
     * A live report of a new message in this conversation: it is on screen here.
     */
    @Subscribe
    public void onEvent(NewMessageInConversationEvent event) {
        // Only events for this conversation are marked consumed; events for other conversations
        // pass untouched.
        if (event.getConversationId() == conversationId) {
            event.markConsumed();
        }
    }

    /**
     * A push for this conversation arrived while the screen is open: its message joins the list
     * and its notification goes. Posted from the notification job's thread.
     */
    @Subscribe
    public void onEvent(OnNotificationDisplayedEvent event) {
        if (event.isConversationNotification() && event.getConversationId() == conversationId) {
            // The event arrives on the posting thread, so the list update is moved to the UI
            // thread.
            runOnUiThread(this::showNewestMessage);
        }
    }

    private void showNewestMessage() {
        // The posted runnable can run after finish(), for example right after a send, so a
        // finishing screen is left alone.
        if (isFinishing() || adapter == null) {
            return;
        }
        final List<SerializablePushNotification> queued = CloudNotificationHandler.getInstance()
                .getNotificationMap().get(NotificationTypes.MESSAGE.getValue());
        if (queued != null) {
            // Scans from the end, so the newest queued push whose recordID matches this
            // conversation is the one added, and at most one push is added per event.
            for (int i = queued.size() - 1; i >= 0; i--) {
                if (queued.get(i).recordID == conversationId) {
                    adapter.addNotification(queued.get(i));
                    listView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                }
            }
        }
        // Cancels only while the screen is resumed; otherwise onResume cancels the notification
        // when the user comes back.
        if (isResumedState()) {
            dismissNotification();
        }
    }

    private boolean isResumedState() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }
}

/*
 * Opens one conversation from an intent that names a conversation id, a member or a member id. The
 * static builders write the extras, and createFragment reads them with that priority to build the
 * fragment. onCreate shows the conversation only on first creation, and onNewIntent swaps in the
 * conversation of each new intent. Every show first cancels the notification named by
 * EXTRA_NOTIFICATION_ID. When the intent names no target, the activity finishes.
 */
package com.renlarex.hipyard.conversation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallarex.model.User;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

import java.io.Serializable;

/**
 * Hosts one conversation (MessagesFragment), opened by conversation id, by member or by member
 * id. The fragment brings its own toolbar.
 */
public class MessagesActivity extends BaseActivity {

    /**
     * Keys shared by the builders and createFragment. The conversation id is read with a default
     * of -1 meaning absent, so an id of -1 is treated as no id.
     */
    static final String EXTRA_CONVERSATION_ID = "extraConversationId";
    static final String EXTRA_USER = "extraUser";
    static final String EXTRA_USER_ID = "extraUserId";
    static final String EXTRA_SHOW_PROFILE = "extraShowProfile";
    static final String EXTRA_ITEM_ID = "extraItemId";
    static final String EXTRA_MESSAGE = "extraMessage";
    /** Set by a notification's action: the notification to take away when the screen opens. */
    static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * The conversation with otherUser; itemId names an item to ask about and message a draft to
     * put in the composer, both optional.
     */
    public static Intent createIntent(Context context, User otherUser, boolean showProfile,
                                      @Nullable String itemId, @Nullable String message) {
        // Builds on createUserIntent and adds the draft; a null message is stored as a null extra
        // and passed on to the fragment unchanged.
        final Intent intent = createUserIntent(context, otherUser, showProfile, itemId);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    public static Intent createIntent(Context context, String userId, boolean showProfile) {
        // Delegates only; the member id path carries no item or draft.
        return createUserIdIntent(context, userId, showProfile);
    }

    public static Intent createConversationIntent(Context context, int conversationId, boolean showProfile) {
        final Intent intent = new Intent(context, MessagesActivity.class);
        // Stored as an int so createFragment's getIntExtra finds it.
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_SHOW_PROFILE, showProfile);
        return intent;
    }

    public static Intent createUserIntent(Context context, User otherUser, boolean showProfile,
                                          @Nullable String itemId) {
        final Intent intent = new Intent(context, MessagesActivity.class);
        // The cast selects the Serializable overload of putExtra, matching getSerializableExtra in
        // createFragment.
        intent.putExtra(EXTRA_USER, (Serializable) otherUser);
        intent.putExtra(EXTRA_SHOW_PROFILE, showProfile);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        return intent;
    }

    public static Intent createUserIdIntent(Context context, String userId, boolean showProfile) {
        final Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SHOW_PROFILE, showProfile);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in member, no layout or conversation is set up.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_messages);
        // After recreation the fragment manager restores the shown fragment; showing again would
        // replace it with a fresh one.
        if (savedInstanceState == null) {
            showConversation(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the first
        // one.
        setIntent(intent);
        showConversation(intent);
    }

    private void showConversation(Intent intent) {
        // Cancelling comes before the target check, so the notification is cleared even when the
        // intent names nothing to open.
        cancelNotification(intent);
        final Fragment fragment = createFragment(intent);
        // No conversation, member or member id: nothing to show, so the screen closes.
        if (fragment == null) {
            finish();
            return;
        }
        // replace rather than add, so a new intent swaps out the conversation already shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.messages_container, fragment)
                .commit();
    }

    /**
     * The fragment for what the intent names, checked in order: conversation id, member, member
     * id. Null when it names none of them.
     */
    @Nullable
    static Fragment createFragment(Intent intent) {
        // Example: an intent holding conversation id 12 and also a member opens conversation 12,
        // and the member is ignored.
        final boolean showProfile = intent.getBooleanExtra(EXTRA_SHOW_PROFILE, false);
        final int conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, -1);
        if (conversationId != -1) {
            return MessagesFragment.newInstanceForConversation(conversationId, showProfile);
        }
        final User user = (User) intent.getSerializableExtra(EXTRA_USER);
        if (user != null) {
            // Only the member path passes the item id and the draft message on.
            return MessagesFragment.newInstanceForUser(user, showProfile,
                    intent.getStringExtra(EXTRA_ITEM_ID), intent.getStringExtra(EXTRA_MESSAGE));
        }
        final String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (userId != null) {
            return MessagesFragment.newInstanceForUserId(userId, showProfile);
        }
        return null;
    }

    private void cancelNotification(Intent intent) {
        // -1 is the default meaning the intent came without a notification to cancel.
        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        if (notificationId != -1) {
            final NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case nothing is cancelled.
            if (manager != null) {
                manager.cancel(notificationId);
            }
        }
    }
}

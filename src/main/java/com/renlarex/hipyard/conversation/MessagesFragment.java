/*
 * Shows one chat conversation with another member: it loads the conversation, pages older messages
 * into a MessagesAdapter, and sends new messages optimistically. onViewCreated reads the fragment
 * arguments. It then either loads a known conversation id or asks the presenter to find the
 * conversation with a user. The presenter answers through showConversation, which starts
 * loadMessages, and showMessages then fills the list and enables the composer. A sent message
 * first appears as a local Message kept under a time-based id in pendingMessages. It stays there
 * until onMessageSent swaps in the server copy or onMessageSendFailed marks it failed. EventBus
 * events about items, transactions, new messages and the push connection lead to full reloads or
 * short debounced refreshes.
 */
package com.renlarex.hipyard.conversation;

import android.animation.Animator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.messagesadapter.MessagesAdapter;
import com.renlarex.hipyard.conversation.messagesadapter.OnMessageInteractListener;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.notification.OnNotificationDisplayedEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;
import com.renlarex.hipyard.service.PendingMessagesManager;
import com.renlarex.hipyard.util.SerializableUri;
import com.gallarex.api.GallaRexApi;
import com.gallarex.conversation.presenter.ConversationPresenter;
import com.gallarex.conversation.view.ConversationView;
import com.gallarex.image.GlideApp;
import com.gallarex.image.view.FullImageActivity;
import com.gallarex.item.post.view.ImagePickerActivity;
import com.gallarex.meetup.view.ScheduleMeetupActivity;
import com.gallarex.model.Conversation;
import com.gallarex.model.Item;
import com.gallarex.model.Message;
import com.gallarex.model.User;
import com.gallarex.model.itemevent.ItemEvent;
import com.gallarex.model.itemevent.ItemMessageEvent;
import com.gallarex.model.response.MessagesResponse;
import com.gallarex.model.response.UserResponse;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.gallarex.transaction.event.TransactionGroupUpdatedEvent;
import com.gallarex.transaction.event.TransactionUpdatedEvent;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.util.ClipboardUtil;
import com.gallarex.util.DeviceUtil;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ViewHelper;
import com.gallarex.view.ViewSelector;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ConversationView is the callback surface the presenter drives. OnMessageInteractListener
 * receives the taps and long clicks the adapter forwards from message rows.
 */
public class MessagesFragment extends Fragment implements ConversationView, OnMessageInteractListener {

    /**
     * Argument and saved-state key for showProfile, which is later forced to true when the other
     * member blocks the current user.
     */
    private static final String EXTRA_SHOW_PROFILE = "EXTRA_SHOW_PROFILE";
    /**
     * Argument key for a draft text; restoreDraft removes it after the first restore.
     */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 7;
    /**
     * Saved-state key under which cameraUri survives recreation, so a camera result can still be
     * found.
     */
    private static final String KEY_CAMERA_URI = "camera uri key";

    private static final String EXTRA_ITEM_ID = "extraItemId";
    /**
     * Posted with a delay after an image is picked, so it checks getActivity because the fragment
     * may be detached by then.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(sendMessageEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    };
    /**
     * Fetches only messages newer than the adapter's last message id; it is posted through
     * scheduleRefresh rather than run directly.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.refreshMessages(conversationId, adapter.getLastMessageId());
        }
    };
    @Inject
    UserStore userStore;

    @BindView(R.id.message_list)
    RecyclerView messageListView;
    @BindView(R.id.send_message_button)
    Button sendMessageButton;
    @BindView(R.id.attach_image_button)
    ImageButton attachImageButton;
    @BindView(R.id.send_message_edit_text)
    EditText sendMessageEditText;
    @BindView(R.id.message_composer_view_selector)
    ViewSelector messageComposerViewSelector;
    @BindView(R.id.reference_item)
    View referenceItemView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.conversation_empty_text)
    View conversationEmptyText;
    @BindView(R.id.message_disabled_warning)
    TextView messageDisabledWarning;
    /**
     * Created on the thread that builds the fragment, so delayed refreshes run there; used only
     * for refreshRunnable here.
     */
    final Handler handler = new Handler();
    @Inject
    EventBus eventBus;
    private ConversationPresenter presenter;
    private Unbinder unbinder;
    private String userId;
    private String itemId;
    private Item referencedItem;
    private Uri imageUri;
    private Uri cameraUri;
    /**
     * -1 means no conversation id is known yet; that is the default read from the arguments and is
     * checked before loading or unsubscribing.
     */
    private int conversationId;
    /**
     * Paging cursor: null asks the presenter for the newest page, and after a response null means
     * no older page exists.
     */
    private String nextUrl = null;
    private MessagesAdapter adapter;
    /**
     * Maps a message id to its Message for sends in flight or failed; onMessageSent and
     * onMessageSendFailed look entries up by the id the presenter reports back.
     */
    private HashMap pendingMessages;
    private User user;
    private boolean showProfile;
    /**
     * Copied from EXTRA_MESSAGE in onViewCreated and cleared once restored into the edit text.
     */
    private String draftText;

    /**
     * Set while a conversation request is in flight; further load requests are ignored until it completes.
     */
    private static boolean isLoadingConversation = false;

    /**
     * The flag is static, so it is shared by every instance of this fragment: a load started by
     * one instance blocks another until one of the clearing callbacks runs.
     */
    private void loadConversation(int conversationId) {
        // Ignore any other load calls until the current request completes.

        if (isLoadingConversation) {
            return;
        }

        isLoadingConversation = true;
        presenter.loadConversation(conversationId);
    }

    /**
     * Dialog indexes are shifted so case numbers mean copy, resend and remove whatever list was
     * shown. For a received failing message the list is resend, remove; tapping Remove gives i =
     * 1, which becomes 2 and reaches removePendingMessage.
     */
    private void onMessageActionSelected(boolean includesCopy, Message message,
                                         DialogInterface dialog, int i) {
        // Without a copy entry the list starts at resend.
        if (!includesCopy) {
            i++;
        }

        switch (i) {
            case 0:
                copyMessage(message);
                break;
            case 1:
                resendMessage(message);
                break;
            case 2:
                removePendingMessage(message);
                break;
        }
    }

    /**
     * Enabled when there is trimmed text or an attached image. For example, length 0 with an image
     * still enables sending, while length 0 with no image disables it.
     */
    private void updateSendButton(int length) {
        if (length <= 0 && imageUri == null) {
            sendMessageButton.setEnabled(false);
        } else {
            sendMessageButton.setEnabled(true);
        }
    }

    private void onReferenceCancelClick(View v) {
        dismissReferencedItem();
    }

    /**
     * Opens the other member's profile from the toolbar title; nothing happens until user is
     * known.
     */
    private void onProfileClick(View v) {
        if (user != null) {
            Intent intent = UserProfileActivity.createIntent(getActivity(), user.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
            return true;
        }

        return false;
    }

    /**
     * Restores the camera icon and its scale type; callers must refresh the send button
     * afterwards, because this does not.
     */
    private void clearAttachedImage() {
        imageUri = null;
        attachImageButton.setImageResource(R.drawable.camera_comment_attach_image);
        attachImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * With nextUrl null this asks for the newest page; otherwise it asks for the next older page
     * named by the previous response.
     */
    private void loadMessages(int conversationId) {
        adapter.setLoadingHeaderState(MessagesAdapter.LoadingHeaderState.LOADING);
        presenter.loadMessages(conversationId, nextUrl);
    }

    /**
     * Notifications for a conversation are keyed by its id, so the id cancels both the Android
     * notification and the one tracked by CloudNotificationHandler. It also asks the application
     * to check its push connection.
     */
    private void dismissNotification(int conversationId) {
        HipYardApplication app = HipYardApplication.getInstance();
        app.checkPusherConnection();
        // Dismiss any notifications for the conversation in the notification centre of Android.
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notificationManager.cancel(conversationId);

        CloudNotificationHandler.getInstance().cancelNotification(conversationId);
    }

    private void onSendClick(View v) {
        sendMessage();
    }

    /**
     * A gallery pick returns string URIs under "imageUri" and only the first is used; a null data
     * Intent is treated as a camera result and falls back to cameraUri.
     */
    private void handlePickedImage(final Intent data) {
        Uri uri;
        if (data != null) {
            // From gallery
            List<String> urisStr = data.getStringArrayListExtra("imageUri");
            uri = Uri.parse(urisStr.get(0));
        } else {
            // From camera
            uri = cameraUri;
        }

        setAttachedImage(uri);
        // Open the keyboard on the edit text after a short delay.
        messageListView.postDelayed(showKeyboardRunnable, 300L);
    }

    /**
     * Removing any queued refresh before posting debounces it. Three events within 150 ms end in a
     * single refreshMessages call, 150 ms after the last one.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 150L);
    }

    /**
     * The attach button toggles: with an image attached it removes the image instead of opening
     * the picker, and the send button is re-evaluated for text alone.
     */
    private void onAttachImageRequested() {
        if (imageUri != null) {
            clearAttachedImage();
            updateSendButton(sendMessageEditText.getText().length());
            return;
        }
        startActivityForResult(ImagePickerActivity.createIntent(getActivity(),
                R.string.title_choose_photo, 1, 0, true), REQUEST_CODE_CHOOSE_IMAGE);
    }

    /**
     * The null checks cover calls that arrive after the views were unbound. The composer stays
     * disabled until showMessages or showEmptyConversation re-enables it.
     */
    private void reloadMessages() {
        if (sendMessageEditText == null || attachImageButton == null
                || sendMessageButton == null) {
            return;
        }

        sendMessageEditText.setEnabled(false);
        attachImageButton.setEnabled(false);
        sendMessageButton.setEnabled(false);
        // Resetting the cursor and clearing the adapter make the next showMessages take its
        // first-page branch, which restores stored pending messages.
        nextUrl = null;
        adapter.clearMessages();
        adapter.notifyDataSetChanged();
        adapter.setLoadingHeaderState(MessagesAdapter.LoadingHeaderState.LOADING);
        if (conversationId != -1) {
            loadConversation(conversationId);
            // Reloads the referenced item too, but only if the banner was not already dismissed
            // (dismissal clears itemId).
            hideReferencedItem();
        }
    }

    /**
     * Both title strings use user's first name, so user must be set before this runs even when
     * item is null.
     */
    private void bindReferencedItem(Item item) {
        TextView itemTitleTextView = (TextView) referenceItemView.findViewById(R.id.view_referenced_item_title);
        ImageView imageView = (ImageView) referenceItemView.findViewById(R.id.view_referenced_item_image);

        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            itemTitleTextView.setText(getResources().getString(R.string.message_referenced_item_without_title, user
                    .getFirstName()));
        } else {
            Resources res = getResources();
            itemTitleTextView.setText(res.getString(R.string.message_referenced_item_with_title, user.getFirstName(),
                    item.getTitle()));
        }

        int size = getResources().getDimensionPixelSize(R.dimen.image_item_thumbnail_size);
        // The thumbnail URL is chosen for a square of the thumbnail dimension; a missing item,
        // image group or URL gives a null Uri, and Glide then shows the placeholder.
        String imageUrl = item == null ? null : item.getImageGroup() == null ? null : item.getImageGroup()
                .findOptimalImageUrl(size, size);
        Uri itemImageUri = !TextUtils.isEmpty(imageUrl) ? Uri.parse(imageUrl) : null;
        GlideApp.with(this).load(itemImageUri)
                .placeholder(R.drawable.ic_image_placeholder_small).into(imageView);
    }

    private void copyMessage(Message message) {
        ClipboardUtil.copyText(requireActivity(), message.getBody());
        Toast.makeText(requireActivity(),
                getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves a failed message back into flight: it leaves the stored pending list, is registered
     * again by its id, and takes status 1, the value sendMessage gives in-flight messages.
     */
    private void resendMessage(Message message) {
        PendingMessagesManager.getInstance().remove(message);
        pendingMessages.put(message.getId(), message);
        message.setStatus(1);
        adapter.notifyItemChanged(adapter.indexOf(message));
        presenter.sendMessage(requireActivity(), message);
    }

    /**
     * Without the other member nothing can be addressed, so the screen is closed with a generic
     * error.
     */
    private void sendMessage() {
        if (user == null) {
            Toast.makeText(requireActivity(),
                    getResources().getString(R.string.error_generic_unknown), Toast.LENGTH_SHORT).show();
            getActivity().finish();

            return;
        }

        // The list is hidden by showEmptyConversation, so the first message sent in a new
        // conversation makes it visible again.
        if (messageListView.getVisibility() == View.GONE) {
            messageListView.setVisibility(View.VISIBLE);
            conversationEmptyText.setVisibility(View.GONE);
        }

        String message = sendMessageEditText.getText().toString().trim();
        if (message.length() == 0 && imageUri == null) {
            Toast.makeText(requireActivity(),
                    getString(R.string.error_need_either_text_or_image), Toast.LENGTH_SHORT).show();
            return;
        }

        // Create message with a time stamp based id.
        int randId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // The modulo keeps the millisecond clock below Integer.MAX_VALUE, so the int cast stays
        // non-negative; this id keys pendingMessages and the presenter's sent or failed callbacks.
        final Message msg = new Message(randId, userStore.getUser(), user, message);
        // The item reference travels with the message only while the banner is still shown;
        // dismissReferencedItem clears both fields.
        if (itemId != null && referencedItem != null) {
            msg.setEvent(new ItemMessageEvent(referencedItem, user));
        }
        if (imageUri != null) {
            msg.setLocalImageFile(new SerializableUri(imageUri));
        }
        // Registered before the send starts, so an immediate callback from the presenter can still
        // find the message.
        pendingMessages.put(msg.getId(), msg);
        msg.setStatus(1);
        adapter.addPendingMessage(msg, msg.getId());

        // The pending message is taken to be the adapter's last row, so that is the position
        // announced as inserted.
        int index = adapter.getItemCount() - 1;
        adapter.notifyItemInserted(index);
        presenter.sendMessage(requireActivity(), msg);

        // The attachment is cleared before the text; clearing the text then triggers
        // afterTextChanged with length 0 and no image, which disables the send button.
        clearAttachedImage();
        dismissReferencedItem();

        // Clear the edit text
        sendMessageEditText.setText("");
        messageListView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * A null Uri resets the field as well as warning, so the following updateSendButton does not
     * count an image that never loaded.
     */
    private void showAttachedImage(Uri imageUri) {
        if (imageUri == null) {
            Toast.makeText(requireActivity(), "Unable to attach image", Toast.LENGTH_LONG).show();
            this.imageUri = null;
            return;
        }

        GlideApp.with(this).load(imageUri)
                .centerCrop().into(attachImageButton);
        attachImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void setAttachedImage(Uri uri) {
        this.imageUri = uri;
        showAttachedImage(uri);
        updateSendButton(sendMessageEditText.getText().length());
    }

    /**
     * One-shot: removing the argument stops a recreated view from reading the same draft in
     * onViewCreated again. Returns whether text was restored, so showMessages knows whether to
     * open the keyboard.
     */
    private boolean restoreDraft() {
        if (!TextUtils.isEmpty(draftText) && sendMessageEditText != null) {
            sendMessageEditText.setText(draftText);
            draftText = null;
            getArguments().remove(EXTRA_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * The banner starts hidden; when itemId is set the presenter loads the item and
     * showReferencedItem slides it in. user must be set whenever itemId is.
     */
    private void hideReferencedItem() {
        if (referenceItemView != null) {
            referenceItemView.setVisibility(View.GONE);
            if (itemId != null) {
                presenter.loadReferencedItem(user.id, itemId);
            }
        }
    }

    /**
     * A message that is not failing offers copy only. A failing message of our own offers copy,
     * resend and remove, and a failing received message offers resend and remove.
     */
    private void showMessageMenu(final Message message, boolean myMessage) {
        final boolean isFailing = message.isFailing();
        String[] items;
        if (!isFailing) {
            items = new String[]{
                    getString(R.string.actionbar_copy),
            };
        } else if (myMessage) {
            items = new String[]{getString(R.string.actionbar_copy),
                    getString(R.string.actionbar_resend),
                    getString(R.string.actionbar_remove)};
        } else {
            // Failed message without a copy option.
            items = new String[]{getString(R.string.actionbar_resend),
                    getString(R.string.actionbar_remove)};
        }

        // True for exactly the two lists that begin with copy, which is what
        // onMessageActionSelected uses to align indexes.
        final boolean includesCopy = myMessage || !isFailing;
        new AlertDialog.Builder(getActivity()).setItems(items, (dialog, i) -> {
            onMessageActionSelected(includesCopy, message, dialog, i);
        }).show();
    }

    /**
     * Each factory fills a different argument key; onViewCreated checks conversationId first, then
     * user, then user_id.
     */
    public static MessagesFragment newInstanceForConversation(int conversationId, boolean showProfile) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conversationId", conversationId);
        bundle.putBoolean(EXTRA_SHOW_PROFILE, showProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the conversation if an item with this id, or a transaction group update when the id is null,
     * appears among the adapter's messages.
     */
    private void refreshForItem(String id) {
        int count = adapter.getItemCount();
        for (int index = 0; index < count; index++) {
            int viewType = adapter.getItemViewType(index);
            if (viewType == 3
                    || viewType == 4
                    || viewType == 5
                    || viewType == 6
                    || viewType == 7) {
                Message msg = adapter.getMessage(index);
                if ((msg.getEvent() != null && msg.getEvent().item.getIdentifier().equals(id))
                        || (id == null && msg.isTransactionGroupUpdate())) {
                    // The reload is posted to the list's queue rather than run inside the event
                    // callback, and the scan stops at the first match, so one event causes at most
                    // one reload.
                    messageListView.post(() -> reloadMessages());
                    return;
                }
            }
        }
    }

    /**
     * user must be set. The toolbar's title TextView is located by matching its text to the name
     * just set, which makes it open the profile on tap.
     */
    private void setupToolbarTitle() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(user.getFullName());
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        int toolbarChildCount = toolbar.getChildCount();
        for (int i = 0; i < toolbarChildCount; i++) {
            View child = toolbar.getChildAt(i);
            // Find the title view
            if (child instanceof TextView && ((TextView) child).getText().equals(user.getFullName())) {
                child.setOnClickListener(view1 -> onProfileClick(view1));
            }
        }
    }

    public static MessagesFragment newInstanceForUser(User otherUser, boolean showProfile,
                                                      String itemId, String message) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", otherUser);
        bundle.putBoolean(EXTRA_SHOW_PROFILE, showProfile);
        bundle.putString(EXTRA_ITEM_ID, itemId);
        bundle.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes the message from the stored pending list and from the adapter, announcing the row
     * index the adapter reports.
     */
    private void removePendingMessage(Message message) {
        PendingMessagesManager.getInstance().remove(message);
        int index = adapter.removeMessage(message);
        adapter.notifyItemRemoved(index);
    }

    /**
     * Swaps the composer area for the warning text naming the other member.
     */
    private void showDisabledWarning(String firstName) {
        String warningText = getString(R.string.message_text_disabled, firstName);
        messageDisabledWarning.setText(warningText);
        messageComposerViewSelector.showChildWithId(R.id.message_disabled_warning);
    }

    public static MessagesFragment newInstanceForUserId(String userId, boolean showProfile) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id", userId);
        bundle.putBoolean(EXTRA_SHOW_PROFILE, showProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Get the other party from a message, based on our user
     *
     * @return The other party of the message for our account
     */
    private User getOtherParty(Message message, User gallaRexUser) {
        if (message.getSender() == null || message.getRecipient() == null || gallaRexUser == null) {
            // One of the user fields was null.
            return null;
        }
        if (message.getSender().equals(gallaRexUser)) {
            return message.getRecipient();
        } else {
            return message.getSender();
        }
    }

    /**
     * The keyboard is hidden first so it does not cover the picker or the attach flow.
     */
    private void onAttachClick(View v) {
        // Hide keyboard while picking an image.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendMessageEditText.getWindowToken(), 0);
        onAttachImageRequested();
    }

    /**
     * Event delivery stops before the presenter removes the interest; registerEventBus turns it
     * back on, and onActivityResult calls it.
     */
    private void onNoLongerInterestedConfirmed(final Message message, DialogInterface dialog, int which) {
        unregisterEventBus();
        presenter.removeInterest(message);
    }

    /**
     * The list must be non-empty, since get(0) throws otherwise; the first message is enough
     * because every message is between the same two members.
     */
    private User getOtherPartyFromList(List<Message> messages) {
        return getOtherParty(messages.get(0), userStore.getUser());
    }

    @Override
    public void onReceivedMessageLongClick(Message message) {
        showMessageMenu(message, false);
    }

    @Override
    public void onNoLongerInterestedClick(final Message message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(getActivity().getString(R.string.item_no_longer_interested_dialog)))
                .setNegativeButton(R.string.global_no, null)
                .setPositiveButton(R.string.global_yes, (dialog, which) -> {
                    onNoLongerInterestedConfirmed(message, dialog, which);
                }).show();
    }

    @Override
    public void onMessageButtonClick(final Message message) {
        presenter.handleMessageButtonClick(message);
    }

    /**
     * A previous count of 0 means this is the first page after a load or reload. Later calls are
     * older pages prepended above the existing rows.
     */
    @Override
    public void showMessages(MessagesResponse messagesResponse) {
        int previousCount = adapter.getMessageCount();
        List<Message> messages = messagesResponse.getMessages();

        user = getOtherPartyFromList(messages);
        setupToolbarTitle();

        adapter.prependMessages(messages);
        if (previousCount == 0) {
            // On the first page, messages stored as unsent for this pair are shown again with
            // status 2, the failed state, so they can be resent or removed. They are also
            // registered by id so a resend's callbacks find them.
            ArrayList pending = PendingMessagesManager.getInstance().getPendingMessages(userStore.getUser(), user);
            for (Message pendingMessage : (ArrayList<Message>) pending) {
                pendingMessage.setStatus(2);
                // Kept messages are sent again when the network returns; the sent callback finds
                // them here.
                pendingMessages.put(pendingMessage.getId(), pendingMessage);
            }

            adapter.addMessages(pending);
            // The range covers only the server messages, starting at position 1.
            adapter.notifyItemRangeInserted(1, messagesResponse.getMessages().size());
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            adapter.notifyItemRangeInserted(1, messagesResponse.getMessages().size());
        }

        sendMessageEditText.setEnabled(true);
        attachImageButton.setEnabled(true);
        // The keyboard opens only when a draft was put into the composer.
        if (restoreDraft()) {
            ViewHelper.showKeyboard(sendMessageEditText);
        }

        // Check whether the other user is blocking the current user
        if (user != null && !showProfile) {
            GallaRexApi.getInstance().getUser(user.getId(), false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<UserResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(UserResponse userResponse) {
                            if (userResponse.getMetaData().isBlockingCurrentUser()) {
                                showProfile = true;
                                if (MessagesFragment.this.getActivity() != null) {
                                    MessagesFragment.this.getActivity().invalidateOptionsMenu();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }

        // The header state follows the new cursor: END once no older page remains, IDLE when more
        // can be loaded through onLoadMoreRequested.
        nextUrl = messagesResponse.getNextUrl();
        if (nextUrl == null) {
            // Reached end of list.
            adapter.setLoadingHeaderState(MessagesAdapter.LoadingHeaderState.END);
        } else {
            adapter.setLoadingHeaderState(MessagesAdapter.LoadingHeaderState.IDLE);
        }

        // This method, showEmptyConversation, onConversationLoadFailed and onViewCreated clear
        // the load guard, so loadConversation stays blocked until the load has ended.
        isLoadingConversation = false;
    }

    /**
     * The view field is null once dismissReferencedItem's animation has finished, so a late result
     * is dropped.
     */
    @Override
    public void showReferencedItem(Item item) {
        if (referenceItemView == null) {
            // The view may already have been released after the dismiss animation.
            return;
        }
        adapter.setReferencedItemVisible(true);

        // A null itemId means the banner was dismissed while the item was loading, so it is hidden
        // instead of shown.
        if (itemId == null) {
            referenceItemView.setVisibility(View.GONE);
            return;
        }

        conversationEmptyText.setVisibility(View.GONE);

        referencedItem = item;

        final View cancelButton = referenceItemView.findViewById(R.id.message_referenced_item_cancel_button);
        cancelButton.setOnClickListener(v -> onReferenceCancelClick(v));
        bindReferencedItem(item);
        referenceItemView.setVisibility(View.VISIBLE);
        // Slides the banner up from 500 px below its place over 500 ms, the reverse of the dismiss
        // animation.
        referenceItemView.setTranslationY(500f);
        referenceItemView.animate().translationY(0f).setDuration(500L);
    }

    /**
     * Tapping a message closes the keyboard if it is open.
     */
    @Override
    public void onMessageClick(final Message message) {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(messageListView.getWindowToken(), 0);
        }
    }

    /**
     * The placeholder row is replaced by the server's message only if it is still tracked; the map
     * entry is removed either way.
     */
    @Override
    public void onMessageSent(int randId, final Message message) {
        Message msg = (Message) pendingMessages.get(randId);
        if (msg != null) {
            adapter.replaceMessage(message, randId);
        }

        pendingMessages.remove(randId);

        // Without a conversation id yet, look up the conversation with this user.
        if (conversationId == -1) {
            presenter.findConversationWithUser(user.getId());
        }
    }

    /**
     * Called from both a direct load and a lookup by member, so it records the id that later
     * refreshes, push subscriptions and notification cancels rely on.
     */
    @Override
    public void showConversation(Conversation conversation) {
        conversationId = conversation.getId();

        dismissNotification(conversationId);

        int previousCount = adapter.getMessageCount();
        // Messages are loaded only into an empty adapter, so a lookup after sending in an existing
        // list does not reload it.
        if (previousCount == 0) {
            adapter.setLoadingHeaderState(MessagesAdapter.LoadingHeaderState.LOADING);
            loadMessages(conversationId);
        }

        // When sending is not allowed, the composer is replaced by a warning naming the other
        // member.
        if (!conversation.isCanSendMessage()) {
            showDisabledWarning(conversation.getOtherUser(userStore.getUser()).getFirstName());
        }
    }

    /**
     * We are the seller when we sent the message; the other member is then its recipient, and
     * otherwise its sender.
     */
    @Override
    public void onTransactionGroupClick(Message message) {
        if (message == null) {
            return;
        }
        boolean isSeller = message.getSender().getId().equals(userStore.getUser().getId());
        User otherUser = isSeller ? message.getRecipient() : message.getSender();
        startActivity(TransactionGroupActivity.createIntent(getActivity(), isSeller ? "seller" : "buyer",
                otherUser.getId()));
    }

    /**
     * Both copies are marked failed, the one tracked by id and the adapter row, and the list is
     * redrawn; an id missing from either is ignored.
     */
    @Override
    public void onMessageSendFailed(int randId) {
        Message pending = (Message) pendingMessages.get(randId);
        Message adapterMessage = adapter.findMessageById(randId);
        if (pending != null && adapterMessage != null) {
            adapterMessage.setStatus(2);
            pending.setStatus(2);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing itemId first makes later calls, and pending hideReferencedItem or
     * showReferencedItem results, treat the banner as gone.
     */
    @Override
    public void dismissReferencedItem() {
        if (itemId == null) {
            return;
        }
        itemId = null;
        referencedItem = null;
        referenceItemView.animate()
                .translationY(500f)
                .setDuration(500L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        adapter.setReferencedItemVisible(false);
                        if (referenceItemView != null) {
                            referenceItemView.setVisibility(View.GONE);
                        }
                        referenceItemView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Seconds are rounded up to whole minutes, with at least one. For example, 61 s gives (61 +
     * 59) / 60 = 2, 120 s gives 2, and 0 s gives 0, which is raised to 1.
     */
    @Override
    public void showSpamWarning(long lockoutSeconds) {
        final long minutes = Math.max(1, (lockoutSeconds + 59) / 60);
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.message_spam_warning_title)
                .setMessage(getResources().getQuantityString(R.plurals.message_spam_warning,
                        (int) minutes, (int) minutes))
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    @Override
    public void showRemoveInterestError() {
        Toast.makeText(getActivity(), R.string.failed_to_remove_interest, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Continues from the cursor the last page left in nextUrl.
     */
    @Override
    public void onLoadMoreRequested() {
        loadMessages(conversationId);
    }

    /**
     * The new-task and clear-top flags are added only when the tapped member is the one whose id
     * opened this screen.
     */
    @Override
    public void onUserClick(User user) {
        if (user != null) {
            Intent intent = UserProfileActivity.createIntent(requireActivity(), user.getId());
            if (user.getId().equals(userId)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onSentMessageLongClick(Message message) {
        showMessageMenu(message, true);
    }

    /**
     * Guarded by isRegistered so it can be called when this fragment is already unregistered.
     */
    @Override
    public void unregisterEventBus() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * The result arrives in onActivityResult under code 201, where an OK result reloads the
     * conversation.
     */
    @Override
    public void onScheduleMeetupClick(Message message) {
        if (message.getSender().equals(userStore.getUser())) {
            // Only the sender of the message can schedule a meetup from it.
            startActivityForResult(ScheduleMeetupActivity.createIntentForBuyer(getContext(), null, user.getId()),
                    201);
        }
    }

    /**
     * Codes 31 and 32 share handling: an OK result rebuilds the list, and any other result fetches
     * only newer messages. Every result re-registers for events, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 31:
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    reloadMessages();
                } else {
                    scheduleRefresh();
                }
                break;
            case REQUEST_CODE_CHOOSE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    handlePickedImage(data);
                } else {
                    Toast.makeText(requireActivity(), R.string.error_choosing_photo, Toast.LENGTH_SHORT).show();
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    reloadMessages();
                }
                break;
        }
        registerEventBus();
    }

    /**
     * The presenter is created here, not with the view, so it outlives view recreation. Injection
     * must finish before onViewCreated uses eventBus and userStore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new ConversationPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectConversationPresenter(presenter);

        HipYardApplication.getInstance().getApplicationComponent().injectMessagesFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    /**
     * The keyboard is hidden before unbinding, while the edit text field is still set. The queued
     * refresh is removed so it cannot run against a detached presenter.
     */
    @Override
    public void onDestroyView() {
        // Hide the message keyboard explicitly
        ViewHelper.hideKeyboard(sendMessageEditText);
        super.onDestroyView();
        presenter.detachView();
        handler.removeCallbacks(refreshRunnable);
        unbinder.unbind();
        eventBus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs only when a conversation id is known, that is, the conversation was loaded or
        // found: the conversation is no longer on screen.
        if (conversationId != -1) {
            HipYardApplication.getInstance().unsubscribePresence(String.valueOf(conversationId));
        }
    }

    /**
     * The conversation channel is subscribed on every connect. After a reconnect, messages newer
     * than the last one held are fetched to cover the gap.
     */
    @Subscribe
    public void onEvent(PusherStatusEvent event) {
        if (event.isConnected()) {
            HipYardApplication.getInstance().subscribeChannel(String.valueOf(conversationId));
            if (event.isReconnected()) {
                scheduleRefresh();
            }
        }
    }

    /**
     * cameraUri and showProfile are saved; onViewCreated reads them back after processing the
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CAMERA_URI, cameraUri);
        outState.putBoolean(EXTRA_SHOW_PROFILE, showProfile);
    }

    /**
     * The static load guard is reset here, because a previous instance may have left it set when
     * its view was destroyed mid-load.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.register(this);
        presenter.attachView(savedInstanceState, this);
        isLoadingConversation = false;
        unbinder = ButterKnife.bind(this, view);

        attachImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        user = (User) getArguments().getSerializable("user");
        userId = getArguments().getString("user_id");
        conversationId = getArguments().getInt("conversationId", -1);
        showProfile = getArguments().getBoolean(EXTRA_SHOW_PROFILE, false);
        itemId = getArguments().getString(EXTRA_ITEM_ID);
        draftText = getArguments().getString(EXTRA_MESSAGE);

        // Each new view starts with empty pending and adapter state; stored unsent messages come
        // back through the first showMessages.
        pendingMessages = new HashMap<>();
        adapter = new MessagesAdapter(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end anchors a short list to the bottom, next to the composer.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(adapter);

        // Composer stays disabled until the conversation has loaded.
        sendMessageEditText.setEnabled(false);
        attachImageButton.setVisibility(View.VISIBLE);
        attachImageButton.setEnabled(false);
        sendMessageEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        sendMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButton(editable.toString().trim().length());
            }
        });

        sendMessageButton.setEnabled(false);
        sendMessageButton.setOnClickListener(v -> onSendClick(v));
        attachImageButton.setOnClickListener(v -> onAttachClick(v));

        // A known conversation id loads directly; otherwise the conversation is looked up by the
        // member object or, failing that, by the member id.
        if (conversationId != -1) {
            loadConversation(conversationId);
        } else if (user != null) {
            setupToolbarTitle();
            // Look up the conversation with this user.
            presenter.findConversationWithUser(user.getId());
        } else if (userId != null) {
            // Look up the conversation with this user id.
            presenter.findConversationWithUser(userId);
        }
        // Saved values overwrite what the arguments gave, so a showProfile set by the blocking
        // check survives recreation.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
            showProfile = savedInstanceState.getBoolean(EXTRA_SHOW_PROFILE);
        }

        // Hides the banner and, when an item id was passed, requests the item so
        // showReferencedItem can slide it in.
        hideReferencedItem();
    }

    /**
     * A deleted item shows a notice instead of opening its page.
     */
    @Override
    public void onItemClick(final Message message) {
        if (message != null) {
            final ItemEvent event = message.getEvent();
            if (event != null) {
                if (event.item.isDeleted()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(Html.fromHtml(getString(R.string.item_not_found_html)))
                            .setPositiveButton(R.string.button_ok, null).show();
                    return;
                }
                startActivity(ItemActivity.createIntentForItemId(getActivity(), event.item.getCommunityId(), event
                        .item.getIdentifier(), -3, false));
            }
        }
    }

    /**
     * Request code 31 brings the result back to onActivityResult, which reloads or refreshes.
     */
    @Override
    public void openReserveItem(final Item item, final User otherUser) {
        startActivityForResult(
                ReserveItemActivity.createIntent(getActivity(), item, otherUser, false),
                31);
    }

    /**
     * A local file, set on messages sent from this device, takes precedence over server images.
     * The server image is sized for the longer screen side in both dimensions, so it fits either
     * orientation.
     */
    @Override
    public void onImageClick(Message message) {
        Intent intent = null;
        if (message.getLocalImageFile() != null) {
            intent = FullImageActivity.createIntentForLocalImage(requireActivity(),
                    message.getLocalImageFile());
        } else if (message.getImageGroup() != null) {
            int maxLength = Math.max(DeviceUtil.getScreenSize().x, DeviceUtil.getScreenSize().y);
            String url = message.getImageGroup().findOptimalImageUrl(maxLength, maxLength);
            intent = url == null ? null : FullImageActivity.createIntentForUrl(requireActivity(), url);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void registerEventBus() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Clears the load guard like showMessages does. The empty text is shown only when the
     * reference banner is not visible, and the composer opens ready for a first message.
     */
    @Override
    public void showEmptyConversation() {
        isLoadingConversation = false;
        messageListView.setVisibility(View.GONE);
        if (referenceItemView != null && referenceItemView.getVisibility() != View.VISIBLE) {
            conversationEmptyText.setVisibility(View.VISIBLE);
        }
        if (sendMessageEditText != null) {
            ViewHelper.showKeyboard(sendMessageEditText);
            sendMessageEditText.setEnabled(true);
        }
        if (attachImageButton != null) {
            attachImageButton.setEnabled(true);
        }
        // Opened by member id with no conversation yet: the member is the first message's recipient.
        if (user == null && userId != null) {
            GallaRexApi.getInstance().getUser(userId, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (toolbar != null && user == null) {
                            user = response.getUser();
                            setupToolbarTitle();
                        }
                    }, e -> Toast.makeText(HipYardApplication.getInstance(), R.string.error_generic_unknown,
                            Toast.LENGTH_SHORT).show());
        }
        restoreDraft();
    }

    /**
     * Only the guard is cleared, so a later reload may try again.
     */
    @Override
    public void onConversationLoadFailed() {
        isLoadingConversation = false;
    }

    @Override
    public void onReloadRequested(String event) {
        reloadMessages();
    }

    /**
     * A debounced refresh can finish after the views are gone, so it is dropped then; otherwise
     * newer messages are appended and the list scrolls to the end.
     */
    @Override
    public void showNewMessages(MessagesResponse messagesResponse) {
        if (messageListView == null) {
            return;
        }

        List<Message> messages = messagesResponse.getMessages();
        adapter.addMessages(messages);
        messageListView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Subscribe
    public void onEvent(final TransactionUpdatedEvent event) {
        refreshForItem(event.getTransaction().item.getIdentifier());
    }

    @Subscribe
    public void onEvent(final TransactionGroupUpdatedEvent event) {
        refreshForItem(null);
    }

    /**
     * An edit result carries either the updated item or the id of a deleted one; either id is
     * enough to find affected messages.
     */
    @Subscribe
    public void onEvent(final ItemUpdatedEvent event) {
        if (event.getEditResult().getUpdatedItem() != null) {
            refreshForItem(event.getEditResult().getUpdatedItem().getIdentifier());
        } else {
            refreshForItem(event.getEditResult().getDeleteItemId());
        }
    }

    /**
     * An item's meta status changed; refresh if it appears in this conversation.
     */
    @Subscribe
    public void onEvent(final ItemMetaStatusChangeEvent event) {
        refreshForItem(event.itemId);
    }

    /**
     * Handled only for this conversation and status 1: the event is marked consumed and a
     * debounced refresh is queued.
     */
    @Subscribe
    public void onEvent(NewMessageInConversationEvent event) {
        if (event.getConversationId() == conversationId && event.getStatus() == 1) {
            event.markConsumed();
            scheduleRefresh();
        }
    }

    /**
     * Cancels the Android notification for this conversation once it has been displayed.
     */
    @Subscribe
    public void onEvent(OnNotificationDisplayedEvent event) {
        // Cancel the notification while this conversation is in the foreground
        if (isResumed() && event.isConversationNotification() && conversationId == event.getConversationId()) {
            NotificationManager notificationManager = (NotificationManager) HipYardApplication.getInstance
                    ().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(conversationId);

            CloudNotificationHandler.getInstance().cancelNotification(conversationId);
        }
    }
}

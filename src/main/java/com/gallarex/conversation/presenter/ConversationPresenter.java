package com.gallarex.conversation.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.conversation.event.MessageCompleteEvent;
import com.gallarex.conversation.view.ConversationView;
import com.gallarex.model.Conversation;
import com.gallarex.model.Item;
import com.gallarex.model.Message;
import com.gallarex.model.itemevent.ItemEvent;
import com.gallarex.model.response.MessagesResponse;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Loads one conversation and its messages page by page, sends messages through the spam guard
 * and MessagePostingService, and handles the item cards' actions (reserve, no longer
 * interested).
 */
public class ConversationPresenter extends BasePresenter<ConversationView> {

    /** Messages asked for per page. */
    static final int PAGE_SIZE = 20;
    static final String EVENT_INTEREST_REMOVED = "interest_removed";

    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    EventTracker eventTracker;

    @Inject
    EventBus eventBus;

    @Inject
    SpamDetectionService spamDetectionService;

    @Inject
    LogoutHelper logoutHelper;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, ConversationView view) {
        super.attachView(savedInstanceState, view);
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void detachView() {
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.detachView();
    }

    public void loadConversation(int conversationId) {
        addDisposable(api.getConversationById(conversationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConversationFound, e -> {
                    Timber.e(e, "Loading conversation %d failed", conversationId);
                    onLoadFailed();
                }));
    }

    /**
     * Looks up the conversation with a member; when there is none yet, the view shows an empty
     * conversation and the first message sent starts it.
     */
    public void findConversationWithUser(String userId) {
        addDisposable(api.getConversationWithUser(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConversationFound, e -> {
                    if (e instanceof HttpException && ((HttpException) e).code() == 404) {
                        if (getView() != null) {
                            getView().showEmptyConversation();
                        }
                    } else {
                        Timber.e(e, "Finding the conversation with %s failed", userId);
                    }
                }));
    }

    private void onConversationFound(Conversation conversation) {
        if (getView() == null) {
            return;
        }
        // Live updates for this conversation, and presence so the server knows it is on screen.
        final HipYardApplication app = HipYardApplication.getInstance();
        app.subscribeChannel(String.valueOf(conversation.getId()));
        app.subscribePresence(String.valueOf(conversation.getId()));
        getView().showConversation(conversation);
    }

    /**
     * Loads the newest page when nextUrl is null, else the page nextUrl names (the messages
     * before its before_id).
     */
    public void loadMessages(int conversationId, @Nullable String nextUrl) {
        final int beforeId = beforeIdOf(nextUrl);
        addDisposable((beforeId > 0
                ? api.getMessagesBeforeId(conversationId, beforeId, PAGE_SIZE)
                : api.getMessages(conversationId, PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onMessagesLoaded(response, beforeId > 0), e -> {
                    Timber.e(e, "Loading messages of %d failed", conversationId);
                    onLoadFailed();
                }));
    }

    private void onLoadFailed() {
        if (getView() != null) {
            getView().onConversationLoadFailed();
        }
    }

    private void onMessagesLoaded(MessagesResponse response, boolean olderPage) {
        if (getView() == null) {
            return;
        }
        if (response.getMessages() != null && !response.getMessages().isEmpty()) {
            getView().showMessages(response);
        } else if (!olderPage) {
            getView().showEmptyConversation();
        }
    }

    /**
     * Fetches the messages after lastMessageId (the newest one shown); with none shown yet the
     * whole conversation is reloaded.
     */
    public void refreshMessages(int conversationId, int lastMessageId) {
        if (lastMessageId <= 0) {
            if (getView() != null) {
                getView().onReloadRequested("new_message");
            }
            return;
        }
        addDisposable(api.getMessagesAfterId(conversationId, lastMessageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (getView() != null && response.getMessages() != null
                            && !response.getMessages().isEmpty()) {
                        getView().showNewMessages(response);
                    }
                }, e -> Timber.e(e, "Refreshing messages of %d failed", conversationId)));
    }

    public void loadReferencedItem(String userId, String itemId) {
        addDisposable(api.getAssociatedItem(userId, itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Item item) -> {
                    if (getView() != null) {
                        getView().showReferencedItem(item);
                    }
                }, e -> {
                    Timber.e(e, "Loading item %s failed", itemId);
                    if (getView() != null) {
                        getView().dismissReferencedItem();
                    }
                }));
    }

    /**
     * Sends a message written on the device, unless the spam guard holds it back: a message that
     * scores as spam, or any message while the member is locked out after one, is marked failed
     * and the view warns. The message keeps its temporary id until the server answers.
     */
    public void sendMessage(Context context, Message message) {
        if (spamDetectionService.isLockedOut()) {
            holdBack(message);
            return;
        }
        if (spamDetectionService.isSpam(message.getBody())) {
            holdBack(message);
            return;
        }
        MessagePostingService.start(context, message);
    }

    private void holdBack(Message message) {
        message.setStatus(Message.STATUS_FAILED);
        if (getView() != null) {
            getView().onMessageSendFailed(message.getId());
            getView().showSpamWarning(spamDetectionService.getLockoutRemainingSeconds());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCompleteEvent event) {
        if (getView() == null) {
            return;
        }
        if (event.isSuccessful()) {
            getView().onMessageSent(event.getTempId(), event.getMessage());
        } else {
            getView().onMessageSendFailed(event.getTempId());
        }
    }

    /**
     * The reserve button of an interested card: the item's owner reserves the item for the
     * member who is interested.
     */
    public void handleMessageButtonClick(Message message) {
        final ItemEvent event = message.getEvent();
        if (event == null || event.item == null || getView() == null) {
            return;
        }
        if (event.item.isOwnedByUser(userStore.getUser().getId())) {
            getView().openReserveItem(event.item, message.getSender());
        }
    }

    /**
     * The member is no longer interested in the item of the message's card. The view has taken
     * itself off the bus, so the item change posted here doesn't reload it twice; it is put back
     * either way.
     */
    public void removeInterest(Message message) {
        final ItemEvent event = message.getEvent();
        if (event == null || event.item == null) {
            if (getView() != null) {
                getView().registerEventBus();
            }
            return;
        }
        final String itemId = event.item.getIdentifier();
        addDisposable(api.removeInterest(event.item.getCommunityId(), itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    eventBus.post(new ItemMetaStatusChangeEvent(itemId,
                            ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE,
                            false, 0));
                    if (getView() != null) {
                        getView().registerEventBus();
                        getView().onReloadRequested(EVENT_INTEREST_REMOVED);
                    }
                }, e -> {
                    Timber.e(e, "Removing interest in %s failed", itemId);
                    if (getView() != null) {
                        getView().registerEventBus();
                        getView().showRemoveInterestError();
                    }
                }));
    }

    /**
     * The before_id a next-page link carries; 0 when there is no link or it names none.
     */
    static int beforeIdOf(@Nullable String nextUrl) {
        if (TextUtils.isEmpty(nextUrl)) {
            return 0;
        }
        final String value = Uri.parse(nextUrl).getQueryParameter("before_id");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

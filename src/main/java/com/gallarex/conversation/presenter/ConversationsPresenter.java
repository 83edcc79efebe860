/*
 * Keeps paging state for two conversation lists, indexed by LIST_ACTIVE and LIST_ARCHIVED, in four
 * parallel arrays, and asks the API for one page at a time. loadConversations resets a list and
 * fetches page 1; loadMore fetches the next page only when no request is in flight and the last
 * response reported more pages. Each fetch captures its page and a reload counter, so onPageLoaded
 * can drop a response that a newer reload overtook. Between attachView and detachView the
 * presenter is subscribed to the event bus. A successful archive or unarchive posts
 * ConversationStatusChangeEvent, which this presenter itself receives and answers by reloading
 * both lists.
 */
package com.gallarex.conversation.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.conversation.view.ConversationsView;
import com.gallarex.model.Conversation;
import com.gallarex.model.response.ConversationsResponse;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.internal.NewConversationEvent;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.pusher.event.PusherNotificationEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * The Messages tab's two lists, active and archived conversations, each paged. Archiving moves a
 * conversation from one list to the other. New messages and conversations, reported live or by
 * the message screens, reload the active list so its unread marks and last messages stay
 * current.
 */
public class ConversationsPresenter extends BasePresenter<ConversationsView> {

    /**
     * These values index the per-list arrays below. Only 0 and 1 are valid, since each array has
     * two slots.
     */
    public static final int LIST_ACTIVE = 0;
    public static final int LIST_ARCHIVED = 1;
    /** Conversations asked for per page. */
    static final int PAGE_SIZE = 20;

    @Inject
    GallaRexApi api;

    @Inject
    EventBus eventBus;

    @Inject
    UserStore userStore;

    /**
     * Slot 0 holds the active list and slot 1 the archived list. nextPage is the page the next
     * fetch asks for, and hasMore is the last response's hasNextPage. loading marks a request in
     * flight, and reloads counts calls to loadConversations so stale responses can be recognized.
     */
    private final int[] nextPage = {1, 1};
    private final boolean[] hasMore = {true, true};
    private final boolean[] loading = {false, false};
    private final int[] reloads = {0, 0};

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, ConversationsView view) {
        super.attachView(savedInstanceState, view);
        // greenrobot EventBus throws when an already registered subscriber registers again, so
        // this check keeps a repeated attachView from failing.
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

    /**
     * Loads the first page of a list again.
     */
    public void loadConversations(int list) {
        // Bumping the counter invalidates any page still in flight for this list. Clearing loading
        // lets this fetch start even while an older request is pending. For example, reloads goes
        // from 3 to 4, and a page-2 response tagged 3 is then ignored.
        reloads[list]++;
        nextPage[list] = 1;
        hasMore[list] = true;
        loading[list] = false;
        fetch(list);
    }

    public void loadMore(int list) {
        if (!loading[list] && hasMore[list]) {
            fetch(list);
        }
    }

    public boolean isLoading(int list) {
        return loading[list];
    }

    public boolean hasMore(int list) {
        return hasMore[list];
    }

    private void fetch(final int list) {
        // With no signed-in user or no API token, nothing is requested and loading stays false, so
        // a later call can try again.
        if (userStore.getUser() == null || !userStore.hasApiToken()) {
            return;
        }
        // Page and reload are captured now because nextPage and reloads may change before the
        // response arrives.
        final int page = nextPage[list];
        final int reload = reloads[list];
        loading[list] = true;
        final Single<ConversationsResponse> request = list == LIST_ARCHIVED
                ? api.getArchivedConversations(page, PAGE_SIZE)
                : api.getActiveConversations(page, PAGE_SIZE);
        // The response is handled on the main thread, where the view and these arrays are used.
        // doFinally clears loading after either success or error.
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading[list] = false)
                .subscribe(response -> onPageLoaded(list, page, reload, response), e -> {
                    Timber.e(e, "Loading conversations (list %d, page %d) failed", list, page);
                    if (getView() != null) {
                        getView().showLoadError(list);
                    }
                }));
    }

    /**
     * A page is applied only if it is still the one expected. Paging state advances to page + 1
     * even when no view is attached, so the next loadMore asks for the following page.
     */
    private void onPageLoaded(int list, int page, int reload, ConversationsResponse response) {
        // A reload started meanwhile owns the list now.
        if (reload != reloads[list] || page != nextPage[list]) {
            return;
        }
        hasMore[list] = response.hasNextPage();
        nextPage[list] = page + 1;
        if (getView() == null) {
            return;
        }
        // An empty first page shows the empty state. An empty later page goes to the view as an
        // append with no rows.
        if (page == 1 && response.getConversations().isEmpty()) {
            getView().showEmptyState(list);
        } else {
            getView().showConversations(list, response.getConversations(), page == 1);
        }
    }

    public void openConversation(Conversation conversation) {
        // The passed object is marked read before the view opens the conversation by its id.
        conversation.markRead();
        if (getView() != null) {
            getView().openConversation(conversation.getId());
        }
    }

    public void archive(Conversation conversation) {
        setStatus(conversation, false);
    }

    public void unarchive(Conversation conversation) {
        setStatus(conversation, true);
    }

    /**
     * Here active true means unarchive. No list is changed at this point: success posts
     * ConversationStatusChangeEvent, and the subscriber below then reloads both lists from the
     * server.
     */
    private void setStatus(final Conversation conversation, final boolean active) {
        addDisposable(api.setConversationStatus(conversation.getId(), active)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> eventBus.post(
                        new ConversationStatusChangeEvent(conversation.getId(), active)), e -> {
                    Timber.e(e, "Changing the status of conversation %d failed", conversation.getId());
                    if (getView() != null) {
                        getView().showStatusChangeError();
                    }
                }));
    }

    /**
     * EventBus handlers in the default mode run on the posting thread, so the reload is scheduled
     * on the main thread. It is skipped if no view is attached by the time it runs.
     */
    private void reloadOnMainThread(final int list) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (getView() != null) {
                loadConversations(list);
            }
        });
    }

    @Subscribe
    public void onEvent(NewConversationEvent event) {
        reloadOnMainThread(LIST_ACTIVE);
    }

    @Subscribe
    public void onEvent(NewMessageInConversationEvent event) {
        reloadOnMainThread(LIST_ACTIVE);
    }

    @Subscribe
    public void onEvent(PusherNotificationEvent event) {
        // A notification that carries no unread count does not reload the list.
        if (event.getUnreadMessages() != PusherNotificationEvent.NO_COUNT) {
            reloadOnMainThread(LIST_ACTIVE);
        }
    }

    @Subscribe
    public void onEvent(PusherStatusEvent event) {
        // Messages may have arrived while the connection was down.
        if (event.shouldRefresh()) {
            reloadOnMainThread(LIST_ACTIVE);
            reloadOnMainThread(LIST_ARCHIVED);
        }
    }

    /**
     * Both lists reload because a status change moves a conversation from one list to the other.
     */
    @Subscribe
    public void onEvent(ConversationStatusChangeEvent event) {
        reloadOnMainThread(LIST_ACTIVE);
        reloadOnMainThread(LIST_ARCHIVED);
    }

    /**
     * A conversation was archived (active false) or brought back to the active list.
     */
    public static class ConversationStatusChangeEvent {

        private final int conversationId;
        private final boolean active;

        public ConversationStatusChangeEvent(int conversationId, boolean active) {
            this.conversationId = conversationId;
            this.active = active;
        }

        public int getConversationId() {
            return conversationId;
        }

        public boolean isActive() {
            return active;
        }
    }
}

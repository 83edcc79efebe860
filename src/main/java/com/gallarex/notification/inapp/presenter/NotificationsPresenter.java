/*
 * Presenter for the Notifications tab. It keeps the loaded notifications in one list, fetches them
 * from the API page by page, and sends the view a copy of the list after each change. The fields
 * nextPage, hasMore and loading pace the paging and let a late response from an older request be
 * dropped. A click marks the notification viewed, then opens the screen intentFor picks or shows
 * its text, keeping it for the link action. Removals change the list only after the server agrees.
 * The presenter listens on the event bus while a view is attached, and three kinds of event
 * trigger a reload from page 1.
 */
package com.gallarex.notification.inapp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.main.view.MainActivity;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.model.Notification;
import com.gallarex.model.NotificationIntent;
import com.gallarex.model.NotificationType;
import com.gallarex.model.response.NotificationsResponse;
import com.gallarex.notification.inapp.view.NotificationsView;
import com.gallarex.notification.items.view.NotificationItemsActivity;
import com.gallarex.praise.praiselist.view.PraiseListActivity;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.topmember.view.TopMemberProgressActivity;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.notification.OnNotificationDisplayedEvent;
import com.renlarex.hipyard.pusher.event.PusherNotificationEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * The Notifications tab: pages of the member's notifications, newest first. Opening one marks it
 * viewed and goes where it points; viewed ones can be cleared, any one removed. New
 * notifications, pushed or reported live, reload the list.
 */
public class NotificationsPresenter extends BasePresenter<NotificationsView> {

    /** Notifications asked for per page. */
    static final int PAGE_SIZE = 25;
    /** Item screen opening options: at the comments, or at the top. */
    static final int OPEN_AT_COMMENTS = -1;
    static final int OPEN_AT_TOP = -3;

    /**
     * Injected fields must be set before attachView, which uses eventBus, and before any load,
     * which uses userStore and api.
     */
    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    HipYardApplication application;

    @Inject
    EventBus eventBus;

    /**
     * The presenter's own list. The view always receives a new ArrayList, but both lists share the
     * Notification objects themselves.
     */
    private final List<Notification> notifications = new ArrayList<>();
    /**
     * The page number the next fetch asks for, starting at 1. It moves ahead only when a page
     * arrives.
     */
    private int nextPage = 1;
    private boolean hasMore = true;
    /**
     * Set from the start of a fetch until doFinally runs, so loadMore does not start a second
     * overlapping fetch.
     */
    private boolean loading;
    /**
     * The notification whose details dialog is showing. onDetailsActionClicked reads it and clears
     * it.
     */
    private Notification detailsNotification;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, NotificationsView view) {
        super.attachView(savedInstanceState, view);
        // Registering the same subscriber twice makes EventBus throw, so a repeated attach checks
        // first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void detachView() {
        // The null check covers a presenter that was never injected.
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.detachView();
    }

    /** Loads the first page again. */
    public void loadNotifications() {
        // Resets paging. Clearing loading lets this reload start even while an older fetch is
        // still running; onPageLoaded then drops the older response.
        nextPage = 1;
        hasMore = true;
        loading = false;
        if (getView() != null) {
            getView().showLoading();
        }
        fetch();
    }

    public void loadMore() {
        if (!loading && hasMore) {
            fetch();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    private void fetch() {
        if (!userStore.hasApiToken()) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showEmptyState();
            }
            return;
        }
        // The page number is captured here so the response can be matched to the request that
        // asked for it.
        final int page = nextPage;
        loading = true;
        // Results are handled on the main thread, where the list and the view are touched. After
        // an error nextPage does not change, so the next loadMore asks for the same page again.
        addDisposable(api.fetchNotifications(page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .subscribe(response -> onPageLoaded(page, response), e -> {
                    Timber.e(e, "Loading notifications (page %d) failed", page);
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().showErrorMessage(R.string.notifications_load_error);
                    }
                }));
    }

    private void onPageLoaded(int page, NotificationsResponse response) {
        // Drops a stale response. For example, a reload sets nextPage to 1 while a request for
        // page 3 is still running; when page 3 arrives, 3 != 1, so it is ignored. If two requests
        // for page 1 are running, the first to arrive sets nextPage to 2 and the second is
        // dropped.
        if (page != nextPage) {
            return;
        }
        // Page 1 replaces the list and later pages append to it. For example, 25 notifications
        // from page 1 plus 10 from page 2 make 35, and hasMore then takes the server's
        // hasNextPage.
        if (page == 1) {
            notifications.clear();
        }
        notifications.addAll(response.getNotifications());
        hasMore = response.hasNextPage();
        nextPage = page + 1;
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        if (notifications.isEmpty()) {
            getView().showEmptyState();
        } else {
            getView().showNotifications(new ArrayList<>(notifications));
        }
        // false here because no row's read mark changed. The first argument decides whether the
        // clear-viewed menu item shows.
        getView().showActionState(hasViewed(), false);
    }

    private boolean hasViewed() {
        for (Notification notification : notifications) {
            if (notification.isViewed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the notification viewed and opens what it points at; one the app can't open shows
     * its text, with a link when it has one.
     */
    public void onNotificationClicked(Notification notification) {
        // The notification is marked viewed locally before the server call. That call's result is
        // only logged, so the row stays marked viewed either way.
        if (!notification.isViewed()) {
            notification.setViewed(true);
            addDisposable(api.markNotificationAsViewed(notification.getId())
                    .subscribe(() -> Timber.d("Notification %d viewed", notification.getId()),
                            e -> Timber.w(e, "Marking notification %d viewed failed", notification.getId())));
            if (getView() != null) {
                // The second true makes the view redraw its rows. The adapter holds this same
                // Notification object, now marked viewed.
                getView().showActionState(true, true);
            }
        }
        // Without a view, the notification is still marked viewed but nothing is opened.
        if (getView() == null) {
            return;
        }
        final Intent intent = intentFor(notification);
        if (intent != null) {
            getView().startIntent(intent);
        } else {
            // Kept so the dialog's link button can find this notification later.
            detailsNotification = notification;
            // A label of 0 means the dialog gets no link button. The last argument asks a member
            // without an API token to sign in.
            final boolean hasLink = notification.getIntent() != null
                    && !TextUtils.isEmpty(notification.getIntent().getFallbackUrl());
            getView().showNotificationDetails(notification.getTitle(), notification.getBody(),
                    hasLink ? R.string.notifications_open_link : 0, !userStore.hasApiToken());
        }
    }

    /**
     * The action of the details shown for a notification: its link.
     */
    public void onDetailsActionClicked() {
        // Cleared before it is used, so each dialog opens its link at most once.
        final Notification notification = detailsNotification;
        detailsNotification = null;
        if (notification != null && notification.getIntent() != null && getView() != null
                && !TextUtils.isEmpty(notification.getIntent().getFallbackUrl())) {
            getView().startIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(notification.getIntent().getFallbackUrl())));
        }
    }

    /**
     * The notification leaves the local list only after the server confirms. List.remove drops the
     * first element equal to it.
     */
    public void removeNotification(final Notification notification) {
        addDisposable(api.removeNotification(notification.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    notifications.remove(notification);
                    showCurrent();
                }, e -> {
                    Timber.e(e, "Removing notification %d failed", notification.getId());
                    if (getView() != null) {
                        getView().showErrorMessage(R.string.notifications_remove_error);
                    }
                }));
    }

    public void removeViewedNotifications() {
        addDisposable(api.removeViewedNotifications()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Does locally what the server just did: only the notifications not yet viewed
                    // are kept.
                    final List<Notification> kept = new ArrayList<>();
                    for (Notification notification : notifications) {
                        if (!notification.isViewed()) {
                            kept.add(notification);
                        }
                    }
                    notifications.clear();
                    notifications.addAll(kept);
                    showCurrent();
                }, e -> {
                    Timber.e(e, "Removing viewed notifications failed");
                    if (getView() != null) {
                        getView().showErrorMessage(R.string.notifications_remove_error);
                    }
                }));
    }

    /**
     * Shows the current list, as onPageLoaded does, but without hiding the loading state.
     */
    private void showCurrent() {
        if (getView() == null) {
            return;
        }
        if (notifications.isEmpty()) {
            getView().showEmptyState();
        } else {
            getView().showNotifications(new ArrayList<>(notifications));
        }
        getView().showActionState(hasViewed(), false);
    }

    /**
     * The screen a notification opens, by its kind; null when the app has none for it.
     */
    @Nullable
    Intent intentFor(Notification notification) {
        // With no target there is nothing to open, so onNotificationClicked shows the details
        // dialog instead.
        final NotificationIntent target = notification.getIntent();
        if (target == null) {
            return null;
        }
        switch (NotificationType.from(notification)) {
            case FOLLOW_ITEM_COMMENT:
            case MENTION:
                return itemIntent(target, OPEN_AT_COMMENTS);
            case FOLLOW_ITEM_UPDATE:
            case INTERESTED_EVENT:
            case VIEW_ITEM:
                return itemIntent(target, OPEN_AT_TOP);
            case FOLLOW_CATEGORY:
            case FOLLOW_USER:
            case VIEW_CATEGORY:
                // These kinds open a list keyed by the notification's own id, not by a field of
                // the target.
                return NotificationItemsActivity.createNotificationItemsIntent(application, notification.getId());
            case VIEW_USER:
                return target.getUserId() == null ? null
                        : UserProfileActivity.createIntent(application, target.getUserId());
            case RECIPIENT:
            case VIEW_CONVERSATION:
                // A conversation id is used first; the user id is the fallback, and with neither,
                // the details dialog is shown.
                if (target.getConversationId() != null) {
                    return MessagesActivity.createConversationIntent(application, target.getConversationId(), false);
                }
                return target.getUserId() == null ? null
                        : MessagesActivity.createUserIdIntent(application, target.getUserId(), false);
            case APPROVAL:
            case VIEW_COMMUNITY_FEED:
            case VIEW_COMMUNITY_ABOUT:
            case VIEW_MEMBERSHIPS_ACTIVE:
            case VIEW_MEMBERSHIPS_DENIED:
            case VIEW_MEMBERSHIPS_BANNED:
                return target.getCommunityId() == null ? null
                        : MainActivity.createCommunityIntent(application, target.getCommunityId());
            case MEMBERSHIP_REQUEST:
            case VIEW_MEMBERSHIPS_PENDING:
                return target.getCommunityId() == null ? null
                        : AdminActivity.createSectionIntent(application, target.getCommunityId(),
                        AdminActivity.MemberAdminSection.PENDING);
            case TRANSACTION_CHANGE:
            case TRANSACTION_GROUP:
            case TRANSACTION_PENDING:
            case UPCOMING_MEETUP:
                return target.getUserId() == null ? null
                        : TransactionGroupActivity.createGroupIntent(application,
                        "buyer".equals(target.getMode()) ? "buyer" : "seller", target.getUserId());
            case TRANSACTION_RECEIPT:
                return target.transactionReceiptId == null ? null
                        : TransactionReceiptActivity.createReceiptIntent(application, target.transactionReceiptId);
            case TOP_MEMBER:
                return TopMemberProgressActivity.createProgressIntent(application);
            case RECEIVE_PRAISE:
            case SEND_PRAISE:
                // Always opens the signed-in member's own praise list, whatever the target holds.
                return PraiseListActivity.createPraiseListIntent(application, userStore.getUser());
            case UNRESPONSIVE_PERIOD_WARNING:
            case UNRESPONSIVE_PERIOD:
            // These kinds, and any kind not listed, return null, so the details dialog is shown.
            case UNKNOWN:
            default:
                return null;
        }
    }

    @Nullable
    private Intent itemIntent(NotificationIntent target, int openOption) {
        // Item screens need both the item id and the community id; if either is missing, the
        // details dialog is shown instead.
        if (target.getItemId() == null || target.getCommunityId() == null) {
            return null;
        }
        return ItemActivity.createIntentForItemId(application, target.getCommunityId(),
                target.getItemId(), openOption, false);
    }

    /**
     * EventBus subscribers run on the thread that posted the event by default, so the reload is
     * moved to the main thread. The view is checked when the task runs because it may have
     * detached in between.
     */
    private void reloadOnMainThread() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (getView() != null) {
                loadNotifications();
            }
        });
    }

    /**
     * A push was shown; one that isn't a message is in this list too.
     */
    @Subscribe
    public void onEvent(OnNotificationDisplayedEvent event) {
        // Pushes about messages are skipped; every other push that was shown triggers a reload.
        if (!event.isConversationNotification()) {
            reloadOnMainThread();
        }
    }

    @Subscribe
    public void onEvent(PusherNotificationEvent event) {
        // NO_COUNT marks an event that carried no unread count; only events that carry a count
        // trigger a reload.
        if (event.getUnreadNotifications() != PusherNotificationEvent.NO_COUNT) {
            reloadOnMainThread();
        }
    }

    @Subscribe
    public void onEvent(PusherStatusEvent event) {
        if (event.shouldRefresh()) {
            reloadOnMainThread();
        }
    }
}

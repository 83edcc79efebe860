/*
 * Gives EventBus a fixed lookup table from subscriber classes to the handler methods they declare,
 * so that registration can read handler names, event types and thread modes from here. The static
 * initializer builds one SimpleSubscriberInfo per subscriber class and stores each through
 * putIndex into a single static map. getSubscriberInfo only reads that map. The map is filled
 * during class initialization and not changed afterwards, so lookups from any thread see the whole
 * table. Each entry has to stay in step with the handler methods its subscriber class actually
 * declares, by name and parameter type.
 */
package com.gallarex;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus asks each index it was given for a subscriber's class when that subscriber registers. A
 * non-null answer supplies that class's handler list from this table.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Maps a subscriber's Class to its SubscriberInfo. It is declared as a raw Map, so the cast in
     * getSubscriberInfo restores the value type. Only putIndex writes to it, and only while the
     * static block runs.
     */
    private static final Map subscriberInfoMap;

    static {
        // The static block runs top to bottom, so the map must exist before the first putIndex
        // call below; moving this line later would make putIndex hit a null field.
        subscriberInfoMap = new HashMap<>();

        // Each entry pairs one subscriber class with its handlers. The boolean true is
        // SimpleSubscriberInfo's shouldCheckSuperclass argument. Handlers given only a name and
        // event type get EventBus defaults: ThreadMode.POSTING, priority 0, not sticky, so they
        // run on whichever thread posts the event. These five onEvent overloads differ only by
        // parameter type, and EventBus picks the one matching the posted event's class.
        putIndex(new SimpleSubscriberInfo(com.gallarex.profile.presenter.UserProfileDetailsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.praise.event.PraiseUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.AddItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.DeleteItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent.class),
        }));

        // PostItemAfterSubscriptionEvent is also listed for UserProfileDetailsPresenter above, so
        // a single post reaches registered instances of both classes.
        putIndex(new SimpleSubscriberInfo(com.gallarex.subscriptions.UpgradeSubscriptionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent.class),
        }));

        // Only DeleteItemEvent reaches this view model; other item events such as AddItemEvent or
        // ItemUpdatedEvent are not delivered to it.
        putIndex(new SimpleSubscriberInfo(com.gallarex.search.viewmodel.SearchResultViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.DeleteItemEvent.class),
        }));

        // Thread modes can differ within one class: OnUserObjectChangedEvent runs on the posting
        // thread, while UpdateProfilePictureEvent is delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.settings.presenter.SettingsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.profile.event.UpdateProfilePictureEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.profile.presenter.UserProfilePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
        }));

        // Worked case: ItemUpdatedEvent is listed for seven classes: UserProfileDetailsPresenter,
        // this one, FeedFragment, MessagesFragment, DiscussionPresenter, ItemDetailsPresenter and
        // CategoryItemsPresenter. A posted ItemUpdatedEvent reaches only the currently registered
        // instances among them. In this class, FeedFragment and DiscussionPresenter it runs on the
        // main thread; in the other four it runs on the poster's thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.profile.presenter.UserItemsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemsBumpStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // An event type need not be named as an event: any class works as the key, so posting an
        // UploadingStatusObject reaches the last handler here.
        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.feed.FeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.AddItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.MembershipStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.service.UploadingStatusObject.class),
        }));

        // Holds seven handlers, all on the posting thread, so any of them may run off the main
        // thread when posted from a background thread.
        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.conversation.MessagesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherStatusEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionGroupUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.notification.OnNotificationDisplayedEvent.class),
        }));

        // Its one handler is marked ThreadMode.MAIN, so MessageCompleteEvent is handed to this
        // presenter on the main thread whatever thread posts it.
        putIndex(new SimpleSubscriberInfo(com.gallarex.conversation.presenter.ConversationPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.conversation.event.MessageCompleteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.onboarding.presenter.OnboardingProfilePictureSelectionPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.profile.event.UpdateProfilePictureEvent.class, ThreadMode.MAIN),
        }));

        // Shares OnUserObjectChangedEvent and the main-thread UpdateProfilePictureEvent with
        // SettingsPresenter and MainActivityPresenter. It also receives SwitchCommunityEvent on
        // the posting thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.member.me.presenter.MePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.profile.event.UpdateProfilePictureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.event.SwitchCommunityEvent.class),
        }));

        // The same two membership result events are listed for MembersFragment further down, so
        // one post can update both screens.
        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.member.admin.MembershipDenialComposerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.event.UpdateMembershipSuccessEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.event.UpdateMembershipFailureEvent.class),
        }));

        // A nested class can serve as an event type: the last handler listens for
        // ConversationStatusChangeEvent, declared inside ConversationsPresenter itself.
        putIndex(new SimpleSubscriberInfo(com.gallarex.conversation.presenter.ConversationsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.messaging.internal.NewConversationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherNotificationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherStatusEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.conversation.presenter.ConversationsPresenter.ConversationStatusChangeEvent.class),
        }));

        // This entry is keyed on BaseActivity alone. An activity class extending it but not listed
        // here gets null from getSubscriberInfo for its own class.
        putIndex(new SimpleSubscriberInfo(com.gallarex.view.BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.authentication.gatekeeper.KillswitchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.profile.presenter.UserProfileHeaderPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.community.CommunitiesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.MembershipStatusChangeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.community.manage.presenter.ManageCommunitiesPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
        }));

        // PusherNotificationEvent and PusherStatusEvent also go to ConversationsPresenter and the
        // application class, so a single pusher post fans out to every registered listener among
        // them.
        putIndex(new SimpleSubscriberInfo(com.gallarex.notification.inapp.presenter.NotificationsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.notification.OnNotificationDisplayedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherNotificationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherStatusEvent.class),
        }));

        // CommunityLoadedEvent is a nested type of UserStore, and this handler is delivered on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.main.presenter.MainFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.UserStore.CommunityLoadedEvent.class, ThreadMode.MAIN),
        }));

        // Subscribes to group-level transaction events only; TransactionUpdatedEvent and
        // TransactionReceiptUpdatedEvent are not listed for it.
        putIndex(new SimpleSubscriberInfo(com.gallarex.transaction.grouplist.presenter.TransactionsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionGroupUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionGroupCancelledEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.notification.OnNotificationDisplayedEvent.class),
        }));

        // Besides the two membership results it shares with MembershipDenialComposerActivity, it
        // takes a query-string event nested in AdminActivity and a note event.
        putIndex(new SimpleSubscriberInfo(com.gallarex.member.admin.view.MembersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.event.UpdateMembershipSuccessEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.event.UpdateMembershipFailureEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.view.AdminActivity.AdminActivityQueryStringChangedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.member.admin.event.UpdateMembershipNoteEvent.class),
        }));

        // Six event types reach this presenter. UnreadCountsUpdatedEvent and
        // UpdateProfilePictureEvent are delivered on the main thread, and the other four on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.main.presenter.MainActivityPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.event.SwitchCommunityEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.event.LeaveCommunityEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.AddItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.gallarex.profile.event.UpdateProfilePictureEvent.class, ThreadMode.MAIN),
        }));

        // Like UserItemsPresenter and FeedFragment, it receives ItemUpdatedEvent on the main
        // thread, but its bump, meta-status and membership handlers run on the poster's thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.discussion.presenter.DiscussionPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.MembershipStatusChangeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.community.CommunitiesViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.event.LeaveCommunityEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.event.SwitchCommunityEvent.class),
        }));

        // ItemMetaStatusChangeEvent is listed twice here, once for onEvent and once for
        // onItemMetaStatusChangeEvent. A single posted event of that type therefore invokes both
        // methods on the same registered instance. CommentUploadCompleteEvent is the only handler
        // here marked for the main thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.item.details.presenter.ItemDetailsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherStatusEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.internal.NewCommentInItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.item.comment.event.CommentUploadCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onItemMetaStatusChangeEvent", com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent.class),
        }));

        // The application class is a subscriber as well. Its UserTokenRevokedEvent handler runs on
        // the main thread, and its pusher, user-update and membership handlers run on the poster's
        // thread.
        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.HipYardApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherStatusEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.api.UpdateUserEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherNotificationEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.community.MembershipStatusChangeEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.pusher.event.PusherUserUpdatedEvent.class),
            new SubscriberMethodInfo("onEvent", com.gallarex.authentication.event.UserTokenRevokedEvent.class, ThreadMode.MAIN),
        }));

        // As with SearchResultViewModel, DeleteItemEvent is the only event delivered here.
        putIndex(new SimpleSubscriberInfo(com.renlarex.hipyard.item.ItemActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.DeleteItemEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.settings.location.presenter.LocationSettingPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
        }));

        // TransactionReceiptUpdatedEvent is listed only for this presenter and is delivered on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.gallarex.transaction.event.TransactionReceiptUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers run on the posting thread, unlike FeedFragment, which takes
        // ItemUpdatedEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.gallarex.category.items.CategoryItemsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.AddItemEvent.class),
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.item.api.ItemUpdatedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.gallarex.feed.presenter.FeedPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.renlarex.hipyard.member.event.OnUserObjectChangedEvent.class),
        }));

    }

    /**
     * Only the static block calls this, so every write to the map happens during class
     * initialization. No two entries above name the same subscriber class, so none is replaced.
     */
    private static void putIndex(SubscriberInfo info) {
        // The key is whatever info.getSubscriberClass() returns. If two entries give equal keys, the
        // later put replaces the earlier one and its handlers are lost.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * Looks up by Class equality, so a subclass of a listed type is not found under its own class
     * and gets null.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The cast is needed because the map is raw. It cannot fail, since putIndex stores only
        // SubscriberInfo values.
        SubscriberInfo info = (SubscriberInfo)subscriberInfoMap.get(subscriberClass);
        // Both branches return the looked-up value, so the result is the entry for a listed class
        // and null for any other.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

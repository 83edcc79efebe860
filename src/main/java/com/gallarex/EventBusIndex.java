/*
 * Supplies greenrobot EventBus with a precomputed table of subscriber methods, so a registering
 * class can be read from a table instead of being scanned by reflection. A static initializer
 * builds one SimpleSubscriberInfo per subscriber class and stores each through putIndex in a
 * single map keyed by class. Each entry lists handler method names, the event class each method
 * takes and, where given, the thread the method must run on. getSubscriberInfo then answers
 * EventBus's per-class queries with a plain map lookup. The map is filled once during class
 * initialization and only read after that.
 */
package com.gallarex;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.community.CommunitiesFragment;
import com.renlarex.hipyard.community.MembershipStatusChangeEvent;
import com.renlarex.hipyard.community.event.LeaveCommunityEvent;
import com.renlarex.hipyard.community.event.SwitchCommunityEvent;
import com.renlarex.hipyard.conversation.MessagesFragment;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity;
import com.renlarex.hipyard.feed.FeedFragment;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.item.api.DeleteItemEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.internal.NewCommentInItemEvent;
import com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent;
import com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent;
import com.renlarex.hipyard.item.manager.ItemsBumpStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.admin.MembershipDenialComposerActivity;
import com.renlarex.hipyard.member.api.UpdateUserEvent;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;
import com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent;
import com.renlarex.hipyard.messaging.internal.NewConversationEvent;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.notification.OnNotificationDisplayedEvent;
import com.renlarex.hipyard.pusher.event.PusherNotificationEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;
import com.renlarex.hipyard.pusher.event.PusherUserUpdatedEvent;
import com.renlarex.hipyard.service.UploadingStatusObject;
import com.gallarex.authentication.event.UserTokenRevokedEvent;
import com.gallarex.authentication.gatekeeper.KillswitchEvent;
import com.gallarex.category.items.CategoryItemsPresenter;
import com.gallarex.community.CommunitiesViewModel;
import com.gallarex.community.manage.presenter.ManageCommunitiesPresenter;
import com.gallarex.conversation.event.MessageCompleteEvent;
import com.gallarex.conversation.presenter.ConversationPresenter;
import com.gallarex.conversation.presenter.ConversationsPresenter;
import com.gallarex.discussion.presenter.DiscussionPresenter;
import com.gallarex.feed.presenter.FeedPresenter;
import com.gallarex.item.comment.event.CommentUploadCompleteEvent;
import com.gallarex.item.details.presenter.ItemDetailsPresenter;
import com.gallarex.main.presenter.MainActivityPresenter;
import com.gallarex.main.presenter.MainFragmentPresenter;
import com.gallarex.member.admin.event.UpdateMembershipFailureEvent;
import com.gallarex.member.admin.event.UpdateMembershipNoteEvent;
import com.gallarex.member.admin.event.UpdateMembershipSuccessEvent;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.member.admin.view.MembersFragment;
import com.gallarex.member.me.presenter.MePresenter;
import com.gallarex.notification.inapp.presenter.NotificationsPresenter;
import com.gallarex.onboarding.presenter.OnboardingProfilePictureSelectionPresenter;
import com.gallarex.praise.event.PraiseUpdatedEvent;
import com.gallarex.profile.event.UpdateProfilePictureEvent;
import com.gallarex.profile.presenter.UserItemsPresenter;
import com.gallarex.profile.presenter.UserProfileDetailsPresenter;
import com.gallarex.profile.presenter.UserProfileHeaderPresenter;
import com.gallarex.profile.presenter.UserProfilePresenter;
import com.gallarex.search.viewmodel.SearchResultViewModel;
import com.gallarex.settings.location.presenter.LocationSettingPresenter;
import com.gallarex.settings.presenter.SettingsPresenter;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent;
import com.gallarex.transaction.event.TransactionGroupCancelledEvent;
import com.gallarex.transaction.event.TransactionGroupUpdatedEvent;
import com.gallarex.transaction.event.TransactionReceiptUpdatedEvent;
import com.gallarex.transaction.event.TransactionUpdatedEvent;
import com.gallarex.transaction.grouplist.presenter.TransactionsPresenter;
import com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter;
import com.gallarex.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
  /**
   * Keyed by exact class. For a listed class, EventBus registers only the handler methods named in
   * its entry, so a new handler added to a listed class must also get a row here or it will never
   * be called.
   */
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    // A plain HashMap is enough because all writes happen in this static block. Class
    // initialization finishes before any caller can reach getSubscriberInfo, so later reads from
    // any thread see the finished map.
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // EventBus resolves each row against the subscriber class by method name and event parameter
    // type when the subscriber registers. Renaming a handler or changing its parameter without
    // editing its row makes registration fail. Rows without a ThreadMode use the default POSTING
    // mode and run on whatever thread posted the event; here only UserTokenRevokedEvent is moved
    // to the main thread.
    putIndex(new SimpleSubscriberInfo(HipYardApplication.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", PusherStatusEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateUserEvent.class),
        new SubscriberMethodInfo("onEvent", PusherNotificationEvent.class),
        new SubscriberMethodInfo("onEvent", MembershipStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", PusherUserUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", UserTokenRevokedEvent.class, ThreadMode.MAIN),
    }));

    // Thread modes are mixed here. The unread-count and profile-picture handlers always run on the
    // main thread. The community, user and add-item handlers run on the posting thread, so they
    // must not touch views if those events are posted from a background thread.
    putIndex(new SimpleSubscriberInfo(MainActivityPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", SwitchCommunityEvent.class),
        new SubscriberMethodInfo("onEvent", LeaveCommunityEvent.class),
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
        new SubscriberMethodInfo("onEvent", AddItemEvent.class),
        new SubscriberMethodInfo("onEvent", UnreadCountsUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEvent", UpdateProfilePictureEvent.class, ThreadMode.MAIN),
    }));

    // An event posted once reaches every registered class listed with it. AddItemEvent, for
    // example, goes to MainActivityPresenter, this fragment and CategoryItemsPresenter when all
    // three are registered.
    putIndex(new SimpleSubscriberInfo(FeedFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEvent", TransactionUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", AddItemEvent.class),
        new SubscriberMethodInfo("onEvent", MembershipStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", UploadingStatusObject.class),
    }));

    // NewMessageInConversationEvent and OnNotificationDisplayedEvent are also indexed for
    // MessagesFragment, so each post of either one reaches both classes when both are registered.
    putIndex(new SimpleSubscriberInfo(ConversationQuickReplyActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", NewMessageInConversationEvent.class),
        new SubscriberMethodInfo("onEvent", OnNotificationDisplayedEvent.class),
    }));

    // DeleteItemEvent is delivered here and to SearchResultViewModel, both times on the posting
    // thread.
    putIndex(new SimpleSubscriberInfo(ItemActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", DeleteItemEvent.class),
    }));

    // UpdateProfilePictureEvent runs on the main thread for every class listed with it: this one,
    // MainActivityPresenter, MePresenter and SettingsPresenter.
    putIndex(new SimpleSubscriberInfo(OnboardingProfilePictureSelectionPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", UpdateProfilePictureEvent.class, ThreadMode.MAIN),
    }));

    // Unlike FeedFragment, DiscussionPresenter and UserItemsPresenter, this class takes
    // ItemUpdatedEvent without a ThreadMode, so its handler runs on the posting thread.
    putIndex(new SimpleSubscriberInfo(CategoryItemsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", AddItemEvent.class),
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class),
    }));

    // Only ItemUpdatedEvent is pinned to the main thread here; the bump, meta-status and
    // membership handlers run on the posting thread.
    putIndex(new SimpleSubscriberInfo(DiscussionPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", ItemBumpStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEvent", ItemMetaStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", MembershipStatusChangeEvent.class),
    }));

    // OnUserObjectChangedEvent is indexed for eight classes, none of them with a ThreadMode, so
    // each of those handlers runs on the thread that posted the event.
    putIndex(new SimpleSubscriberInfo(UserProfilePresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
    }));

    // Both bump event classes are listed, so this presenter needs one onEvent overload per type.
    // EventBus selects each overload by the exact parameter class given in its row.
    putIndex(new SimpleSubscriberInfo(UserItemsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", ItemsBumpStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", ItemBumpStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class, ThreadMode.MAIN),
    }));

    // MessageCompleteEvent has this presenter as its only indexed subscriber and is handled on the
    // main thread.
    putIndex(new SimpleSubscriberInfo(ConversationPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", MessageCompleteEvent.class, ThreadMode.MAIN),
    }));

    // Three overloads named onEvent are told apart only by their parameter classes; only the
    // profile-picture handler is moved to the main thread.
    putIndex(new SimpleSubscriberInfo(MePresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateProfilePictureEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEvent", SwitchCommunityEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(LocationSettingPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
    }));

    // Seven onEvent overloads, none with a ThreadMode, so every one of them runs on the thread
    // that posted its event.
    putIndex(new SimpleSubscriberInfo(MessagesFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", PusherStatusEvent.class),
        new SubscriberMethodInfo("onEvent", TransactionUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", TransactionGroupUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", ItemMetaStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", NewMessageInConversationEvent.class),
        new SubscriberMethodInfo("onEvent", OnNotificationDisplayedEvent.class),
    }));

    // PostItemAfterSubscriptionEvent has no other subscriber in this index.
    putIndex(new SimpleSubscriberInfo(UpgradeSubscriptionActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", PostItemAfterSubscriptionEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(CommunitiesFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", MembershipStatusChangeEvent.class),
    }));

    // KillswitchEvent is indexed only against BaseActivity and runs on the main thread. When a
    // registered object's class extends BaseActivity, EventBus reaches this row while walking up
    // that class's superclasses.
    putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", KillswitchEvent.class, ThreadMode.MAIN),
    }));

    // ItemMetaStatusChangeEvent appears twice, once for onEvent and once for
    // onItemMetaStatusChangeEvent, so each post of it calls both methods on a registered instance.
    // CommentUploadCompleteEvent is the only handler here forced onto the main thread.
    putIndex(new SimpleSubscriberInfo(ItemDetailsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", ItemUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", PusherStatusEvent.class),
        new SubscriberMethodInfo("onEvent", ItemMetaStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", ItemBumpStatusChangeEvent.class),
        new SubscriberMethodInfo("onEvent", NewCommentInItemEvent.class),
        new SubscriberMethodInfo("onEvent", TransactionUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", CommentUploadCompleteEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onItemMetaStatusChangeEvent", ItemMetaStatusChangeEvent.class),
    }));

    // PusherStatusEvent is also indexed for HipYardApplication, MessagesFragment,
    // ItemDetailsPresenter and ConversationsPresenter, so a single post reaches every one of these
    // that is registered.
    putIndex(new SimpleSubscriberInfo(NotificationsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnNotificationDisplayedEvent.class),
        new SubscriberMethodInfo("onEvent", PusherNotificationEvent.class),
        new SubscriberMethodInfo("onEvent", PusherStatusEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(SearchResultViewModel.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", DeleteItemEvent.class),
    }));

    // LeaveCommunityEvent and SwitchCommunityEvent also go to MainActivityPresenter, and
    // SwitchCommunityEvent also reaches MePresenter.
    putIndex(new SimpleSubscriberInfo(CommunitiesViewModel.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", LeaveCommunityEvent.class),
        new SubscriberMethodInfo("onEvent", SwitchCommunityEvent.class),
    }));

    // This is the only subscriber of TransactionReceiptUpdatedEvent, and it handles the event on
    // the main thread.
    putIndex(new SimpleSubscriberInfo(TransactionReceiptsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", TransactionReceiptUpdatedEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(FeedPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
    }));

    // PusherNotificationEvent is received here, in NotificationsPresenter and in
    // HipYardApplication, all on the posting thread.
    putIndex(new SimpleSubscriberInfo(ConversationsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", NewConversationEvent.class),
        new SubscriberMethodInfo("onEvent", NewMessageInConversationEvent.class),
        new SubscriberMethodInfo("onEvent", PusherNotificationEvent.class),
        new SubscriberMethodInfo("onEvent", PusherStatusEvent.class),
        new SubscriberMethodInfo("onEvent", ConversationsPresenter.ConversationStatusChangeEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(SettingsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateProfilePictureEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(ManageCommunitiesPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(UserProfileDetailsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", PraiseUpdatedEvent.class),
    }));

    // The membership success and failure events also reach MembershipDenialComposerActivity, so
    // one post updates both classes when both are registered.
    putIndex(new SimpleSubscriberInfo(MembersFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", UpdateMembershipSuccessEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateMembershipFailureEvent.class),
        new SubscriberMethodInfo("onEvent", AdminActivity.AdminActivityQueryStringChangedEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateMembershipNoteEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(UserProfileHeaderPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", OnUserObjectChangedEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(MembershipDenialComposerActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", UpdateMembershipSuccessEvent.class),
        new SubscriberMethodInfo("onEvent", UpdateMembershipFailureEvent.class),
    }));

    // CommunityLoadedEvent, nested in UserStore, is received only here and always on the main
    // thread.
    putIndex(new SimpleSubscriberInfo(MainFragmentPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", UserStore.CommunityLoadedEvent.class, ThreadMode.MAIN),
    }));

    // TransactionGroupUpdatedEvent also reaches MessagesFragment.
    putIndex(new SimpleSubscriberInfo(TransactionsPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvent", TransactionGroupUpdatedEvent.class),
        new SubscriberMethodInfo("onEvent", TransactionGroupCancelledEvent.class),
    }));

  }

  /**
   * Called only from the static block. A second entry for the same class would replace the first,
   * because HashMap.put overwrites by key.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Returns the entry for the exact class asked for, or null when that class has no entry.
    // EventBus treats null as the signal to find that class's handlers by reflection.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

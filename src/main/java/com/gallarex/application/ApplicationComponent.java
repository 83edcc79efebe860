/*
 * Declares the surface of the app-wide dependency graph. Void inject methods each take an
 * already-created object, such as a service, activity, fragment, presenter, view model or adapter,
 * so that its dependencies can be filled in. Getter methods hand back shared objects such as Gson,
 * the API client, the event bus, shared preferences, the user store and the billing client.
 * Callers create their own objects first and then pass them in, because nothing declared here
 * creates them. Several getters have matching builders in ApplicationModule, which show how those
 * objects are assembled.
 */
package com.gallarex.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.community.CommunitiesFragment;
import com.renlarex.hipyard.conversation.MessagesFragment;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity;
import com.renlarex.hipyard.conversation.quickreply.QuickReplyConversationListAdapter;
import com.renlarex.hipyard.feed.FeedFragment;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.ItemFragment;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.admin.MemberNoteSimpleEditTextFragment;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.repository.DataRepository;
import com.renlarex.hipyard.service.PostingService;
import com.renlarex.hipyard.settings.BaseCheckingListFragment;
import com.google.gson.Gson;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.IdentitiesTrackerHelper;
import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.gatekeeper.GatekeeperPresenter;
import com.gallarex.authentication.passwordreset.presenter.PasswordResetPresenter;
import com.gallarex.authentication.presenter.AuthenticationActivityPresenter;
import com.gallarex.category.CategoryStore;
import com.gallarex.category.CategoryVisitManager;
import com.gallarex.community.CommunitiesViewModel;
import com.gallarex.community.list.presenter.CommunitiesPresenter;
import com.gallarex.community.admin.presenter.AdminCommunicationPresenter;
import com.gallarex.community.manage.presenter.ManageCommunitiesPresenter;
import com.gallarex.community.presenter.CommunityDetailsMasterFragmentPresenter;
import com.gallarex.community.presenter.CommunityDetailsPresenter;
import com.gallarex.community.presenter.CommunityPickerPresenter;
import com.gallarex.community.presenter.CommunitySettingsPresenter;
import com.gallarex.community.selection.presenter.CommunitySelectionActivityPresenter;
import com.gallarex.config.BuildContext;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.conversation.presenter.ConversationPresenter;
import com.gallarex.conversation.presenter.ConversationsPresenter;
import com.gallarex.discussion.presenter.PostDiscussionPresenter;
import com.gallarex.discussion.view.DiscussionAdapter;
import com.gallarex.fcm.FcmListenerService;
import com.gallarex.feed.presenter.FeedDialogPresenter;
import com.gallarex.help.CoachTipUtils;
import com.gallarex.item.choosebuyer.presenter.ChooseBuyerPresenter;
import com.gallarex.item.comment.CommentPostingService;
import com.gallarex.item.details.presenter.BuyItemComposerFragmentPresenter;
import com.gallarex.item.edit.presenter.DeleteItemPresenter;
import com.gallarex.item.edit.presenter.ItemSellingCommunityPresenter;
import com.gallarex.item.post.presenter.CameraPresenter;
import com.gallarex.item.post.presenter.ImageGalleryPresenter;
import com.gallarex.item.post.presenter.WillingToTravelPresenter;
import com.gallarex.item.post.view.PostFailureDialogFragment;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.main.presenter.MainFragmentPresenter;
import com.gallarex.maxsold.view.MaxsoldSalesAdapter;
import com.gallarex.maxsold.view.MaxsoldSalesFragment;
import com.gallarex.maxsold.viewmodel.MaxsoldSalesViewModel;
import com.gallarex.meetup.presenter.ScheduleMeetupPresenter;
import com.gallarex.member.aboutme.viewmodel.EditAboutMeViewModel;
import com.gallarex.member.admin.presenter.MembershipDenialComposerPresenter;
import com.gallarex.member.admin.presenter.MembershipListPresenter;
import com.gallarex.member.changeavatar.service.AvatarPostingService;
import com.gallarex.member.changename.presenter.ChangeNamePresenter;
import com.gallarex.member.following.presenter.FollowedCategoriesPresenter;
import com.gallarex.member.following.presenter.FollowedMembersPresenter;
import com.gallarex.member.me.presenter.MePresenter;
import com.gallarex.myfriends.MyFriendsPresenter;
import com.gallarex.notification.inapp.presenter.NotificationsPresenter;
import com.gallarex.notification.inapp.view.NotificationsAdapter;
import com.gallarex.notification.items.presenter.NotificationItemsPresenter;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunityResultPresenter;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunitySelectionPresenter;
import com.gallarex.onboarding.presenter.EmailSignupEmailPasswordPresenter;
import com.gallarex.onboarding.presenter.EmailSignupPhoneVerificationPresenter;
import com.gallarex.onboarding.presenter.EmailSignupPhotoNamePresenter;
import com.gallarex.onboarding.presenter.EmailSignupPresenter;
import com.gallarex.onboarding.presenter.LandingPresenter;
import com.gallarex.onboarding.presenter.OnboardingManualLocationPresenter;
import com.gallarex.onboarding.presenter.OnboardingManualLocationSelectionUSPresenter;
import com.gallarex.onboarding.presenter.OnboardingProfilePictureSelectionPresenter;
import com.gallarex.onboarding.presenter.PrioritizedCategoriesPresenter;
import com.gallarex.onboarding.view.OnboardingProfilePictureSelectionActivity;
import com.gallarex.praise.create.presenter.CreatePraisePresenter;
import com.gallarex.praise.praiselist.view.PraiseListAdapter;
import com.gallarex.praise.praiselist.viewmodel.PraiseListViewModel;
import com.gallarex.profile.presenter.UserProfileDetailsPresenter;
import com.gallarex.profile.presenter.UserProfileHeaderPresenter;
import com.gallarex.profile.presenter.UserProfilePresenter;
import com.gallarex.profile.presenter.UserStuffPresenter;
import com.gallarex.reserveitems.ReserveItemPresenter;
import com.gallarex.reviewreminder.ReviewReminderPresenter;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.search.presenter.SearchResultPresenter;
import com.gallarex.search.view.SearchActivity;
import com.gallarex.search.view.SearchFilterFragment;
import com.gallarex.search.view.SearchResultFragment;
import com.gallarex.search.viewmodel.SearchResultViewModel;
import com.gallarex.settings.location.presenter.LocationSelectionPresenter;
import com.gallarex.settings.presenter.ItemSellingSettingsPresenter;
import com.gallarex.settings.presenter.PublicStoreSettingsPresenter;
import com.gallarex.settings.presenter.SettingsPresenter;
import com.gallarex.settings.presenter.VacationResponderPresenter;
import com.gallarex.settings.presenter.VisibleCategoriesSettingsPresenter;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.subscriptions.MySubscriptionsPresenter;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.topmember.TopMemberProgressPresenter;
import com.gallarex.transaction.groupdetail.presenter.TransactionGroupPresenter;
import com.gallarex.transaction.grouplist.presenter.TransactionsPresenter;
import com.gallarex.transaction.receiptdetail.presenter.TransactionReceiptPresenter;
import com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Only declarations live here, so whatever implements this must supply every inject method and
 * every getter. A new class that needs dependencies needs a new method here as well as a source
 * for each thing it asks for.
 */
public interface ApplicationComponent {
    /**
     * The posting services for items, comments and messages, like AvatarPostingService further
     * down, are passed in as existing objects. Nothing here returns them, so the caller must
     * invoke the matching method before the service relies on anything it is given.
     */
    void injectPostingService(PostingService postingService);

    void injectCommentPostingService(CommentPostingService commentPostingService);

    void injectMessagePostingService(MessagePostingService messagePostingService);

    void injectBaseCheckingListFragment(BaseCheckingListFragment baseCheckingListFragment);

    /**
     * ApplicationModule is built around this same application object, which it also reads the
     * billing client and pusher from. The application is therefore both a source of dependencies
     * and a receiver of them.
     */
    void injectHipYardApplication(HipYardApplication hipYardApplication);

    void injectMyFriendsPresenter(MyFriendsPresenter myFriendsPresenter);

    void injectCommunityPickerPresenter(CommunityPickerPresenter communityPickerPresenter);

    void injectWillingToTravelPresenter(WillingToTravelPresenter willingToTravelPresenter);

    /**
     * Android creates activities and fragments itself, not this graph, so they can receive
     * dependencies only after they exist, through a method like this one.
     */
    void injectPostItemsActivity(PostItemsActivity postItemsActivity);

    void injectSettingsPresenter(SettingsPresenter settingsPresenter);

    void injectPublicStoreSettingsPresenter(PublicStoreSettingsPresenter publicStoreSettingsPresenter);

    void injectChangeNamePresenter(ChangeNamePresenter changeNamePresenter);

    void injectItemSellingSettingsPresenter(ItemSellingSettingsPresenter itemSellingSettingsPresenter);

    void injectDeleteItemPresenter(DeleteItemPresenter deleteItemPresenter);

    void injectItemSellingCommunityPresenter(ItemSellingCommunityPresenter itemSellingCommunityPresenter);

    void injectPasswordResetPresenter(PasswordResetPresenter passwordResetPresenter);

    void injectGatekeeperPresenter(GatekeeperPresenter gatekeeperPresenter);

    void injectMePresenter(MePresenter mePresenter);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    /**
     * Subclasses with needs of their own, such as SettingsActivity, SearchActivity and
     * ItemActivity, have separate methods keyed by their exact type instead of relying on this
     * base-type method.
     */
    void injectBaseActivity(BaseActivity baseActivity);

    void injectCommunitiesFragment(CommunitiesFragment communitiesFragment);

    void injectCommunitiesPresenter(CommunitiesPresenter communitiesPresenter);

    void injectConversationsPresenter(ConversationsPresenter conversationFragmentPresenter);

    void injectPrioritizedCategoriesPresenter(PrioritizedCategoriesPresenter prioritizedCategoriesPresenter);

    void injectManageCommunitiesPresenter(ManageCommunitiesPresenter manageCommunitiesPresenter);

    /**
     * The onboarding presenters are spread through the list rather than grouped. The order of
     * methods in a Java interface carries no meaning, so a new method can go anywhere.
     */
    void injectOnboardingCommunityResultPresenter(OnboardingCommunityResultPresenter onboardingCommunityResultPresenter);

    void injectOnboardingCommunitySelectionPresenter(OnboardingCommunitySelectionPresenter onboardingCommunitySelectionPresenter);

    void injectEmailSignupEmailPasswordPresenter(EmailSignupEmailPasswordPresenter emailSignupEmailPasswordPresenter);

    void injectUserProfilePresenter(UserProfilePresenter userProfilePresenter);

    void injectCommunitySelectionActivityPresenter(CommunitySelectionActivityPresenter communitySelectionActivityPresenter);

    void injectAuthenticationActivityPresenter(AuthenticationActivityPresenter authenticationActivityPresenter);

    void injectVacationResponderPresenter(VacationResponderPresenter vacationResponderPresenter);

    void injectSearchActivity(SearchActivity searchActivity);

    void injectSearchFilterFragment(SearchFilterFragment searchFilterFragment);

    void injectSearchResultFragment(SearchResultFragment searchResultFragment);

    void injectPostFailureDialogFragment(PostFailureDialogFragment postFailureDialogFragment);

    /**
     * A getter placed among the inject methods: instead of filling in an object, it returns an
     * instance directly, for code that is not itself injected.
     */
    CoachTipUtils getCoachTipUtils();

    void injectNotificationItemsPresenter(NotificationItemsPresenter notificationItemsPresenter);

    void injectQuickReplyConversationListAdapter(QuickReplyConversationListAdapter quickReplyConversationListAdapter);

    void injectAvatarPostingService(AvatarPostingService avatarPostingService);

    /**
     * View models and adapters also take their dependencies through this interface, not only
     * screens and presenters.
     */
    void injectCommunitiesViewModel(CommunitiesViewModel communitiesViewModel);

    void injectItemActivity(ItemActivity itemActivity);

    void injectDiscussionAdapter(DiscussionAdapter discussionAdapter);

    void injectCameraPresenter(CameraPresenter cameraPresenter);

    void injectImageGalleryPresenter(ImageGalleryPresenter imageGalleryPresenter);

    void injectUserProfileDetailsPresenter(UserProfileDetailsPresenter userProfileDetailsPresenter);

    void injectPostDiscussionPresenter(PostDiscussionPresenter postDiscussionPresenter);

    void injectConversationPresenter(ConversationPresenter conversationPresenter);

    void injectOnboardingProfilePictureSelectionPresenter(OnboardingProfilePictureSelectionPresenter onboardingProfilePictureSelectionPresenter);

    void injectLandingPresenter(LandingPresenter landingPresenter);

    void injectCreatePraisePresenter(CreatePraisePresenter createPraisePresenter);

    void injectFollowedCategoriesPresenter(FollowedCategoriesPresenter followedCategoriesPresenter);

    void injectFollowedMembersPresenter(FollowedMembersPresenter followedMembersPresenter);

    void injectUserStuffPresenter(UserStuffPresenter userStuffPresenter);

    void injectPraiseListViewModel(PraiseListViewModel praiseListViewModel);

    void injectPraiseListAdapter(PraiseListAdapter praiseListAdapter);

    void injectUserProfileHeaderPresenter(UserProfileHeaderPresenter userProfileHeaderPresenter);

    void injectChooseBuyerPresenter(ChooseBuyerPresenter chooseBuyerPresenter);

    void injectEmailSignupPresenter(EmailSignupPresenter emailSignupPresenter);

    /**
     * The cloud notification handler and FcmListenerService each have their own method, so
     * injecting one supplies nothing to the other.
     */
    void injectCloudNotificationHandler(CloudNotificationHandler fcmListenerService);

    void injectFcmListenerService(FcmListenerService fcmListenerService);

    void injectOnboardingProfilePictureSelectionActivity(OnboardingProfilePictureSelectionActivity onboardingProfilePictureSelectionActivity);

    void injectMemberNoteSimpleEditTextFragment(MemberNoteSimpleEditTextFragment memberNoteSimpleEditTextFragment);

    void injectEmailSignupPhotoNamePresenter(EmailSignupPhotoNamePresenter emailSignupPhotoNamePresenter);

    void injectEmailSignupPhoneVerificationPresenter(EmailSignupPhoneVerificationPresenter emailSignupPhoneVerificationPresenter);

    void injectEditAboutMeViewModel(EditAboutMeViewModel editAboutMeViewModel);

    void injectCommunitySettingsPresenter(CommunitySettingsPresenter communitySettingsPresenter);

    void injectCommunityDetailsPresenter(CommunityDetailsPresenter communityDetailsPresenter);

    void injectReviewReminderPresenter(ReviewReminderPresenter reviewReminderPresenter);

    /**
     * The subscription screens, this activity and MySubscriptionsPresenter, pair with
     * getBillingClient below. ApplicationModule reads that client from the application object
     * rather than building a new one.
     */
    void injectUpgradeSubscriptionActivity(UpgradeSubscriptionActivity upgradeSubscriptionActivity);

    void injectItemFragment(ItemFragment itemFragment);

    void injectMainFragmentPresenter(MainFragmentPresenter mainFragmentPresenter);

    void injectFeedFragment(FeedFragment feedFragment);

    void injectSearchResultPresenter(SearchResultPresenter searchResultPresenter);

    void injectSearchResultViewModel(SearchResultViewModel searchResultViewModel);

    void injectMySubscriptionsPresenter(MySubscriptionsPresenter mySubscriptionsPresenter);

    void injectFeedDialogPresenter(FeedDialogPresenter feedDialogPresenter);

    /**
     * There are four transaction presenters (group list, group detail, receipt detail and receipt
     * list), and each has its own method because every method here is keyed by one exact type.
     */
    void injectTransactionsPresenter(TransactionsPresenter transactionsPresenter);

    void injectTransactionGroupPresenter(TransactionGroupPresenter transactionGroupPresenter);

    void injectTransactionReceiptPresenter(TransactionReceiptPresenter transactionReceiptPresenter);

    void injectTransactionReceiptsPresenter(TransactionReceiptsPresenter transactionReceiptsPresenter);

    void injectNotificationsAdapter(NotificationsAdapter notificationsAdapter);

    void injectMaxsoldSalesAdapter(MaxsoldSalesAdapter maxsoldSalesAdapter);

    void injectNotificationsPresenter(NotificationsPresenter notificationsPresenter);

    void injectTopMemberProgressPresenter(TopMemberProgressPresenter topMemberProgressPresenter);

    void injectMaxsoldSalesViewModel(MaxsoldSalesViewModel maxsoldSalesViewModel);

    void injectMembershipDenialComposerPresenter(MembershipDenialComposerPresenter membershipDenialComposerPresenter);

    void injectMembershipListPresenter(MembershipListPresenter membershipListPresenter);

    void injectCommunityDetailsMasterFragmentPresenter(CommunityDetailsMasterFragmentPresenter communityDetailsMasterFragmentPresenter);

    void injectAdminCommunicationPresenter(AdminCommunicationPresenter adminCommunicationPresenter);

    void injectLocationSelectionPresenter(LocationSelectionPresenter locationSelectionPresenter);

    void injectConversationQuickReplyActivity(ConversationQuickReplyActivity conversationQuickReplyActivity);

    void injectScheduleMeetupPresenter(ScheduleMeetupPresenter scheduleMeetupPresenter);

    void injectReserveItemPresenter(ReserveItemPresenter reserveItemPresenter);

    void injectMessagesFragment(MessagesFragment messagesFragment);

    void injectMaxsoldSalesFragment(MaxsoldSalesFragment maxsoldSalesFragment);

    void injectOnboardingManualLocationPresenter(OnboardingManualLocationPresenter onboardingManualLocationPresenter);

    void injectOnboardingManualLocationSelectionUSPresenter(OnboardingManualLocationSelectionUSPresenter onboardingManualLocationSelectionUSPresenter);

    void injectVisibleCategoriesSettingsPresenter(VisibleCategoriesSettingsPresenter visibleCategoriesSettingsPresenter);

    void injectBuyItemComposerFragmentPresenter(BuyItemComposerFragmentPresenter buyItemComposerFragmentPresenter);

    /**
     * From here to the end are getters only. Each returns an object from the graph to code that
     * asks for it directly instead of being injected.
     */
    FaceDetectionProcessor getFaceDetectionProcessor();

    /**
     * ApplicationModule's getContext returns the HipYardApplication itself, so a context from that
     * source is the application-wide one and is not tied to any activity's lifetime.
     */
    Context getContext();

    BuildContext getBuildContext();

    DataRepository getDataRepository();

    ItemBumpManager getItemBumpManager();

    /**
     * ApplicationModule opens this store from a fixed preferences file name in private mode, so
     * every caller reads and writes the same file.
     */
    SharedPreferences getSharedPreferences();

    RecentSearchManager getRecentSearchManager();

    /**
     * The Gson built in ApplicationModule leaves HTML characters unescaped and has a custom
     * deserializer for ItemEvent. It is also the converter Retrofit uses, so request and response
     * bodies follow the same rules.
     */
    Gson getGson();

    /**
     * provideGallaRexApi initializes the static singleton with the event bus and Retrofit before
     * returning it, so this API object is bound to whatever those two were when it was first
     * provided.
     */
    GallaRexApi getGallaRexApi();

    /**
     * Returns the same application object that backs getContext, but typed as the application
     * class, for callers that need its own methods such as getBillingClient or getPusher.
     */
    HipYardApplication getHipYardApplication();

    SharedPrefsUtil getSharedPrefsUtil();

    LocationUtil getLocationUtil();

    /**
     * Built like the API: provideUserStore calls UserStore.initialize with preferences, database
     * and event bus, then returns the static instance.
     */
    UserStore getUserStore();

    CategoryStore getCategoryStore();

    /**
     * ApplicationModule's builder installs this bus as EventBus.getDefault(). Code that calls
     * getDefault() directly and code that uses this getter therefore both see the same bus once
     * that has run.
     */
    EventBus getEventBus();

    CategoryVisitManager getCategoryVisitManager();

    EventTracker getEventTracker();

    IdentitiesTrackerHelper getIdentitiesTrackerHelper();

    AdRequester getAdRequester();

    /**
     * ApplicationModule does not build this client itself: it returns the one the application
     * object already holds.
     */
    BillingClient getBillingClient();

    UsageTracker getUsageTracker();
}

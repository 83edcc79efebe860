/*
 * Assembles the application's object graph from one ApplicationModule and hands its pieces out.
 * The Builder checks that a module was supplied. The component then wires its providers in a fixed
 * order, so that each factory captures providers already assigned. Every shared service except
 * fcmTokenUtilFactory sits behind DoubleCheck, so it is built lazily on its first get() and reused
 * for the component's lifetime. Getters return those singletons or, for helpers such as
 * AdRequester or CoachTipUtils, a fresh object on each call. Each public inject method passes its
 * argument to a private helper that fills the object's fields through MembersInjector calls.
 */
package com.gallarex.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.HipYardApplication_MembersInjector;
import com.renlarex.hipyard.community.CommunitiesFragment;
import com.renlarex.hipyard.community.CommunitiesFragment_MembersInjector;
import com.renlarex.hipyard.conversation.MessagesFragment;
import com.renlarex.hipyard.conversation.MessagesFragment_MembersInjector;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity_MembersInjector;
import com.renlarex.hipyard.conversation.quickreply.QuickReplyConversationListAdapter;
import com.renlarex.hipyard.feed.FeedFragment;
import com.renlarex.hipyard.feed.FeedFragment_MembersInjector;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.ItemActivity_MembersInjector;
import com.renlarex.hipyard.item.ItemFragment;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.item.manager.ItemBumpManager_Factory;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.admin.MemberNoteSimpleEditTextFragment;
import com.renlarex.hipyard.member.admin.MemberNoteSimpleEditTextFragment_MembersInjector;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.messaging.CloudNotificationHandler_MembersInjector;
import com.renlarex.hipyard.repository.DataRepository;
import com.renlarex.hipyard.repository.DataRepository_Factory;
import com.renlarex.hipyard.service.PostingService;
import com.renlarex.hipyard.service.PostingService_MembersInjector;
import com.renlarex.hipyard.settings.BaseCheckingListFragment;
import com.renlarex.hipyard.settings.BaseCheckingListFragment_MembersInjector;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider_Factory;
import com.google.gson.Gson;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.EventTracker_Factory;
import com.gallarex.analytics.IdentitiesTrackerHelper;
import com.gallarex.analytics.IdentitiesTrackerHelper_Factory;
import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.gatekeeper.GatekeeperPresenter;
import com.gallarex.authentication.gatekeeper.GatekeeperPresenter_MembersInjector;
import com.gallarex.authentication.gatekeeper.GatekeeperUtils;
import com.gallarex.authentication.passwordreset.presenter.PasswordResetPresenter;
import com.gallarex.authentication.passwordreset.presenter.PasswordResetPresenter_MembersInjector;
import com.gallarex.authentication.presenter.AuthenticationActivityPresenter;
import com.gallarex.authentication.presenter.AuthenticationActivityPresenter_MembersInjector;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.authentication.util.LogoutHelper_Factory;
import com.gallarex.banner.BannerService;
import com.gallarex.banner.BannerService_Factory;
import com.gallarex.banner.viewmodel.BannerViewModel;
import com.gallarex.category.CategoryStore;
import com.gallarex.category.CategoryStore_Factory;
import com.gallarex.category.CategoryVisitManager;
import com.gallarex.category.CategoryVisitManager_Factory;
import com.gallarex.community.CommunitiesViewModel;
import com.gallarex.community.CommunitiesViewModel_MembersInjector;
import com.gallarex.community.list.presenter.CommunitiesPresenter;
import com.gallarex.community.list.presenter.CommunitiesPresenter_MembersInjector;
import com.gallarex.community.admin.presenter.AdminCommunicationPresenter;
import com.gallarex.community.admin.presenter.AdminCommunicationPresenter_MembersInjector;
import com.gallarex.community.manage.presenter.ManageCommunitiesPresenter;
import com.gallarex.community.manage.presenter.ManageCommunitiesPresenter_MembersInjector;
import com.gallarex.community.presenter.CommunityDetailsMasterFragmentPresenter;
import com.gallarex.community.presenter.CommunityDetailsMasterFragmentPresenter_MembersInjector;
import com.gallarex.community.presenter.CommunityDetailsPresenter;
import com.gallarex.community.presenter.CommunityDetailsPresenter_MembersInjector;
import com.gallarex.community.presenter.CommunityPickerPresenter;
import com.gallarex.community.presenter.CommunityPickerPresenter_MembersInjector;
import com.gallarex.community.presenter.CommunitySettingsPresenter;
import com.gallarex.community.presenter.CommunitySettingsPresenter_MembersInjector;
import com.gallarex.community.selection.presenter.CommunitySelectionActivityPresenter;
import com.gallarex.community.selection.presenter.CommunitySelectionActivityPresenter_MembersInjector;
import com.gallarex.config.BuildContext;
import com.gallarex.config.BuildContext_Factory;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.conversation.MessagePostingService_MembersInjector;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.conversation.presenter.ConversationPresenter;
import com.gallarex.conversation.presenter.ConversationPresenter_MembersInjector;
import com.gallarex.conversation.presenter.ConversationsPresenter;
import com.gallarex.conversation.presenter.ConversationsPresenter_MembersInjector;
import com.gallarex.discussion.presenter.PostDiscussionPresenter;
import com.gallarex.discussion.presenter.PostDiscussionPresenter_MembersInjector;
import com.gallarex.discussion.view.DiscussionAdapter;
import com.gallarex.fcm.FcmListenerService;
import com.gallarex.fcm.FcmListenerService_MembersInjector;
import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.fcm.FcmTokenUtil_Factory;
import com.gallarex.feed.presenter.FeedDialogPresenter;
import com.gallarex.feed.presenter.FeedDialogPresenter_MembersInjector;
import com.gallarex.help.CoachTipUtils;
import com.gallarex.item.choosebuyer.presenter.ChooseBuyerPresenter;
import com.gallarex.item.choosebuyer.presenter.ChooseBuyerPresenter_MembersInjector;
import com.gallarex.item.comment.CommentPostingService;
import com.gallarex.item.comment.CommentPostingService_MembersInjector;
import com.gallarex.item.details.presenter.BuyItemComposerFragmentPresenter;
import com.gallarex.item.details.presenter.BuyItemComposerFragmentPresenter_MembersInjector;
import com.gallarex.item.edit.presenter.DeleteItemPresenter;
import com.gallarex.item.edit.presenter.DeleteItemPresenter_MembersInjector;
import com.gallarex.item.edit.presenter.ItemSellingCommunityPresenter;
import com.gallarex.item.edit.presenter.ItemSellingCommunityPresenter_MembersInjector;
import com.gallarex.item.post.presenter.CameraPresenter;
import com.gallarex.item.post.presenter.CameraPresenter_MembersInjector;
import com.gallarex.item.post.presenter.ImageGalleryPresenter;
import com.gallarex.item.post.presenter.ImageGalleryPresenter_MembersInjector;
import com.gallarex.item.post.presenter.WillingToTravelPresenter;
import com.gallarex.item.post.presenter.WillingToTravelPresenter_MembersInjector;
import com.gallarex.item.post.util.WillingToTravelUtils;
import com.gallarex.item.post.view.PostFailureDialogFragment;
import com.gallarex.item.post.view.PostFailureDialogFragment_MembersInjector;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.item.post.view.PostItemsActivity_MembersInjector;
import com.gallarex.main.presenter.MainFragmentPresenter;
import com.gallarex.main.presenter.MainFragmentPresenter_MembersInjector;
import com.gallarex.maxsold.MaxsoldListingsService;
import com.gallarex.maxsold.view.MaxsoldSalesAdapter;
import com.gallarex.maxsold.view.MaxsoldSalesFragment;
import com.gallarex.maxsold.view.MaxsoldSalesFragment_MembersInjector;
import com.gallarex.maxsold.viewmodel.MaxsoldSalesViewModel;
import com.gallarex.maxsold.viewmodel.MaxsoldSalesViewModel_MembersInjector;
import com.gallarex.meetup.presenter.ScheduleMeetupPresenter;
import com.gallarex.meetup.presenter.ScheduleMeetupPresenter_MembersInjector;
import com.gallarex.member.aboutme.viewmodel.EditAboutMeViewModel;
import com.gallarex.member.aboutme.viewmodel.EditAboutMeViewModel_MembersInjector;
import com.gallarex.member.admin.presenter.MembershipDenialComposerPresenter;
import com.gallarex.member.admin.presenter.MembershipDenialComposerPresenter_MembersInjector;
import com.gallarex.member.admin.presenter.MembershipListPresenter;
import com.gallarex.member.admin.presenter.MembershipListPresenter_MembersInjector;
import com.gallarex.member.changeavatar.service.AvatarPostingService;
import com.gallarex.member.changeavatar.service.AvatarPostingService_MembersInjector;
import com.gallarex.member.changename.presenter.ChangeNamePresenter;
import com.gallarex.member.changename.presenter.ChangeNamePresenter_MembersInjector;
import com.gallarex.member.following.presenter.FollowedCategoriesPresenter;
import com.gallarex.member.following.presenter.FollowedCategoriesPresenter_MembersInjector;
import com.gallarex.member.following.presenter.FollowedMembersPresenter;
import com.gallarex.member.following.presenter.FollowedMembersPresenter_MembersInjector;
import com.gallarex.member.me.presenter.MePresenter;
import com.gallarex.member.me.presenter.MePresenter_MembersInjector;
import com.gallarex.myfriends.MyFriendsPresenter;
import com.gallarex.myfriends.MyFriendsPresenter_MembersInjector;
import com.gallarex.notification.NotificationUtil;
import com.gallarex.notification.NotificationUtil_Factory;
import com.gallarex.notification.inapp.presenter.NotificationsPresenter;
import com.gallarex.notification.inapp.presenter.NotificationsPresenter_MembersInjector;
import com.gallarex.notification.inapp.view.NotificationsAdapter;
import com.gallarex.notification.items.presenter.NotificationItemsPresenter;
import com.gallarex.notification.items.presenter.NotificationItemsPresenter_MembersInjector;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunityResultPresenter;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunityResultPresenter_MembersInjector;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunitySelectionPresenter;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunitySelectionPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.EmailSignupEmailPasswordPresenter;
import com.gallarex.onboarding.presenter.EmailSignupEmailPasswordPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.EmailSignupPhoneVerificationPresenter;
import com.gallarex.onboarding.presenter.EmailSignupPhoneVerificationPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.EmailSignupPhotoNamePresenter;
import com.gallarex.onboarding.presenter.EmailSignupPhotoNamePresenter_MembersInjector;
import com.gallarex.onboarding.presenter.EmailSignupPresenter;
import com.gallarex.onboarding.presenter.EmailSignupPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.LandingPresenter;
import com.gallarex.onboarding.presenter.LandingPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.OnboardingManualLocationPresenter;
import com.gallarex.onboarding.presenter.OnboardingManualLocationPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.OnboardingManualLocationSelectionUSPresenter;
import com.gallarex.onboarding.presenter.OnboardingManualLocationSelectionUSPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.OnboardingProfilePictureSelectionPresenter;
import com.gallarex.onboarding.presenter.OnboardingProfilePictureSelectionPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.PrioritizedCategoriesPresenter;
import com.gallarex.onboarding.presenter.PrioritizedCategoriesPresenter_MembersInjector;
import com.gallarex.onboarding.view.OnboardingProfilePictureSelectionActivity;
import com.gallarex.praise.create.presenter.CreatePraisePresenter;
import com.gallarex.praise.create.presenter.CreatePraisePresenter_MembersInjector;
import com.gallarex.praise.praiselist.view.PraiseListAdapter;
import com.gallarex.praise.praiselist.view.PraiseListAdapter_MembersInjector;
import com.gallarex.praise.praiselist.viewmodel.PraiseListViewModel;
import com.gallarex.praise.praiselist.viewmodel.PraiseListViewModel_MembersInjector;
import com.gallarex.profile.presenter.UserProfileDetailsPresenter;
import com.gallarex.profile.presenter.UserProfileDetailsPresenter_MembersInjector;
import com.gallarex.profile.presenter.UserProfileHeaderPresenter;
import com.gallarex.profile.presenter.UserProfileHeaderPresenter_MembersInjector;
import com.gallarex.profile.presenter.UserProfilePresenter;
import com.gallarex.profile.presenter.UserProfilePresenter_MembersInjector;
import com.gallarex.profile.presenter.UserStuffPresenter;
import com.gallarex.profile.presenter.UserStuffPresenter_MembersInjector;
import com.gallarex.reserveitems.ReserveItemPresenter;
import com.gallarex.reserveitems.ReserveItemPresenter_MembersInjector;
import com.gallarex.reviewreminder.ReviewReminderPresenter;
import com.gallarex.reviewreminder.ReviewReminderPresenter_MembersInjector;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.reviewreminder.UsageTracker_Factory;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.search.manager.RecentSearchManager_Factory;
import com.gallarex.search.presenter.SearchResultPresenter;
import com.gallarex.search.presenter.SearchResultPresenter_MembersInjector;
import com.gallarex.search.view.SearchActivity;
import com.gallarex.search.view.SearchActivity_MembersInjector;
import com.gallarex.search.view.SearchFilterFragment;
import com.gallarex.search.view.SearchFilterFragment_MembersInjector;
import com.gallarex.search.view.SearchResultFragment;
import com.gallarex.search.view.SearchResultFragment_MembersInjector;
import com.gallarex.search.viewmodel.SearchResultViewModel;
import com.gallarex.search.viewmodel.SearchResultViewModel_MembersInjector;
import com.gallarex.settings.location.presenter.LocationSelectionPresenter;
import com.gallarex.settings.location.presenter.LocationSelectionPresenter_MembersInjector;
import com.gallarex.settings.presenter.ItemSellingSettingsPresenter;
import com.gallarex.settings.presenter.ItemSellingSettingsPresenter_MembersInjector;
import com.gallarex.settings.presenter.PublicStoreSettingsPresenter;
import com.gallarex.settings.presenter.PublicStoreSettingsPresenter_MembersInjector;
import com.gallarex.settings.presenter.SettingsPresenter;
import com.gallarex.settings.presenter.SettingsPresenter_MembersInjector;
import com.gallarex.settings.presenter.VacationResponderPresenter;
import com.gallarex.settings.presenter.VacationResponderPresenter_MembersInjector;
import com.gallarex.settings.presenter.VisibleCategoriesSettingsPresenter;
import com.gallarex.settings.presenter.VisibleCategoriesSettingsPresenter_MembersInjector;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.settings.view.SettingsActivity_MembersInjector;
import com.gallarex.subscriptions.MySubscriptionsPresenter;
import com.gallarex.subscriptions.MySubscriptionsPresenter_MembersInjector;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity;
import com.gallarex.subscriptions.UpgradeSubscriptionActivity_MembersInjector;
import com.gallarex.topmember.TopMemberProgressPresenter;
import com.gallarex.topmember.TopMemberProgressPresenter_MembersInjector;
import com.gallarex.transaction.groupdetail.presenter.TransactionGroupPresenter;
import com.gallarex.transaction.groupdetail.presenter.TransactionGroupPresenter_MembersInjector;
import com.gallarex.transaction.grouplist.presenter.TransactionsPresenter;
import com.gallarex.transaction.grouplist.presenter.TransactionsPresenter_MembersInjector;
import com.gallarex.transaction.receiptdetail.presenter.TransactionReceiptPresenter;
import com.gallarex.transaction.receiptdetail.presenter.TransactionReceiptPresenter_MembersInjector;
import com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter;
import com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter_MembersInjector;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.LocationUtil_Factory;
import com.gallarex.util.PermissionRequester;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.util.SharedPrefsUtil_Factory;
import com.gallarex.util.TelephonyUtils;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.BaseActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract, so it is never instantiated itself. Its only use is the static builder() and the
 * nested types, and all state lives in ApplicationComponentImpl.
 */
public abstract class DaggerApplicationComponent {

    /**
     * Returns a new Builder on each call. The Builder constructor is private, so this is the only
     * way to obtain one, and each builder produces its own independent component.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the single ApplicationModule the component needs. setModule may be called more than
     * once, and build() uses whichever module was set last.
     */
    public static final class Builder {
        /**
         * Stays null until setModule runs, which is the case build() checks for.
         */
        private ApplicationModule module;

        private Builder() {
        }

        /**
         * Fails fast with NullPointerException on a null module, so a null can never reach
         * build(). Returning this lets the calls chain as builder().setModule(module).build().
         */
        public Builder setModule(ApplicationModule module) {
            this.module = (ApplicationModule) Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException naming ApplicationModule if setModule was never called.
         * Every call constructs a new ApplicationComponentImpl. Calling build() twice therefore
         * gives two components whose DoubleCheck providers cache separate instances, for example
         * two EventBus objects and two UserStore objects, even when both use the same module.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(this.module, ApplicationModule.class);
            return new ApplicationComponentImpl(this.module);
        }
    }

    /**
     * Holds one provider per binding and implements ApplicationComponent's getters and inject
     * methods on top of them. The fields are raw dagger.internal.Provider values, so each get()
     * result is cast where it is used. A binding of the wrong type fails with ClassCastException
     * only when that cast runs, not when the component is built.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        /**
         * Each provider field is assigned once, in initCoreProviders or initFeatureProviders, and
         * is not reassigned anywhere in this class.
         */
        private Provider billingClient;
        private Provider okHttpClient;
        private Provider userStore;
        private Provider gson;
        private Provider buildContext;
        private Provider api;
        /**
         * The module's application binding. Every cast of it in this class is to
         * HipYardApplication, so the module has to supply an instance of that type or the first
         * such cast throws ClassCastException.
         */
        private Provider application;
        private Provider retrofit;
        private Provider usageTracker;
        private Provider categoryStore;
        private Provider eventBus;
        private Provider uniqueDeviceIdProvider;
        private Provider appDatabase;
        /**
         * The module's context binding. The device-id provider, HTTP client, BuildContext,
         * FirebaseConfig, EventTracker, UsageTracker, IdentitiesTrackerHelper and the per-call
         * helpers that take a Context are all built from this provider rather than from
         * application.
         */
        private Provider context;
        private Provider sharedPrefsUtil;
        private Provider sharedPreferences;
        private Provider eventTracker;
        private Provider itemBumpManager;
        private Provider dataRepository;
        private Provider logoutHelper;
        /**
         * Stored as a plain factory rather than a DoubleCheck provider, so nothing here caches an
         * FcmTokenUtil. LogoutHelper receives this factory itself, not a single FcmTokenUtil.
         */
        private Provider fcmTokenUtilFactory;
        private Provider notificationUtil;
        private Provider identitiesTrackerHelper;
        private Provider recentSearchManager;
        private Provider locationUtil;
        private Provider firebaseConfig;
        private Provider spamDetectionService;
        private Provider pusher;
        private Provider bannerService;
        private Provider categoryVisitManager;

        private final ApplicationComponentImpl component;

        /**
         * Only assigns providers; no service object is created here, because DoubleCheck defers
         * each factory's work until the first get(). The core step must run first because
         * initFeatureProviders reads fields that it assigns.
         */
        private ApplicationComponentImpl(ApplicationModule module) {
            component = this;
            initCoreProviders(module);
            initFeatureProviders(module);
        }

        /**
         * Every create call captures the values the named fields hold at that moment. A field
         * therefore has to be assigned on a line above any create that passes it. If the field
         * were assigned below such a line, the factory would be handed null instead of a provider.
         */
        private void initCoreProviders(ApplicationModule module) {
            // Takes no inputs, so it can come first. userStore, okHttpClient and api all take this
            // provider later in the method.
            this.eventBus = DoubleCheck.provider(ApplicationModule_ProvideEventBusFactory.create());
            this.context = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(module));
            // Needs context, assigned on the line above. okHttpClient and identitiesTrackerHelper
            // later take this same provider, so both see one device-id source.
            this.uniqueDeviceIdProvider = DoubleCheck.provider(UniqueDeviceIdProvider_Factory.create(this.context));
            // Taken from the module independently of context. sharedPreferences, appDatabase,
            // logoutHelper, notificationUtil, billingClient and pusher are built from this
            // provider.
            this.application = DoubleCheck.provider(ApplicationModule_ProvideApplicationFactory.create(module));
            // One SharedPreferences instance backs sharedPrefsUtil, buildContext and both ways of
            // making FcmTokenUtil. createGatekeeperUtils, getCoachTipUtils and
            // createWillingToTravelUtils also read it directly.
            this.sharedPreferences = DoubleCheck.provider(ApplicationModule_ProvideSharedPreferencesFactory.create(this.application));
            // userStore, logoutHelper, notificationUtil, recentSearchManager, spamDetectionService
            // and categoryVisitManager are built from this provider, which is why it is assigned
            // this early.
            this.sharedPrefsUtil = DoubleCheck.provider(SharedPrefsUtil_Factory.create(this.sharedPreferences));
            this.appDatabase = DoubleCheck.provider(ApplicationModule_ProvideAppDatabaseFactory.create(this.application));
            // The only factory here that takes the module together with other providers.
            // sharedPrefsUtil, appDatabase and eventBus must all be assigned before this line.
            this.userStore = DoubleCheck.provider(ApplicationModule_ProvideUserStoreFactory.create(module, this.sharedPrefsUtil, this.appDatabase, this.eventBus));
            // Depends on userStore, so the first request for the API walks a chain. api needs
            // retrofit, which needs this client, which needs userStore, then sharedPrefsUtil, then
            // sharedPreferences and finally application. Each link is created once and then served
            // from its cache.
            this.okHttpClient = DoubleCheck.provider(ApplicationModule_ProvideVarageOkHttpClientFactory.create(this.context, this.uniqueDeviceIdProvider, this.userStore, this.eventBus));
            // Reads both context and sharedPreferences, so it must stay below both of those lines.
            this.buildContext = DoubleCheck.provider(BuildContext_Factory.create(this.context, this.sharedPreferences));
            // Takes no inputs. retrofit and firebaseConfig both receive this one Gson, and getGson
            // returns the same object.
            this.gson = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create());
            // Combines okHttpClient, buildContext and gson, all assigned above. Moving this line
            // higher would hand the factory null for whichever of them was not yet set.
            this.retrofit = DoubleCheck.provider(ApplicationModule_ProvideGallaRexRetrofitFactory.create(this.okHttpClient, this.buildContext, this.gson));
            // Takes eventBus as well as retrofit, so the API object shares the bus that
            // presenters, fragments and services receive.
            this.api = DoubleCheck.provider(ApplicationModule_ProvideApiFactory.create(this.eventBus, this.retrofit));
            // Left unscoped, with no DoubleCheck wrapper caching its result. It needs
            // sharedPreferences and api, both assigned above.
            this.fcmTokenUtilFactory = FcmTokenUtil_Factory.create(this.sharedPreferences, this.api);
            // Receives fcmTokenUtilFactory as a provider. LogoutHelper itself is cached, but the
            // FcmTokenUtil source it holds is not.
            this.logoutHelper = DoubleCheck.provider(LogoutHelper_Factory.create(this.application, this.userStore, this.fcmTokenUtilFactory, this.sharedPrefsUtil));
            // Built from application and sharedPrefsUtil. In this class only
            // injectHipYardApplication2 reads it.
            this.notificationUtil = DoubleCheck.provider(NotificationUtil_Factory.create(this.application, this.sharedPrefsUtil));
            // Takes no providers. HipYardApplication and getLocationUtil share the one cached
            // instance.
            this.locationUtil = DoubleCheck.provider(LocationUtil_Factory.create());
            // Needs context and gson, both assigned above. spamDetectionService reads this
            // provider at the end of the method, so this line must stay above that one.
            this.firebaseConfig = DoubleCheck.provider(ApplicationModule_ProvidesFirebaseConfigFactory.create(this.context, this.gson));
            // Built from context alone. Most presenters, fragments and services in this class read
            // this one cached EventTracker.
            this.eventTracker = DoubleCheck.provider(EventTracker_Factory.create(this.context));
            // Built from sharedPrefsUtil. VisibleCategoriesSettingsPresenter,
            // ChooseBuyerPresenter, SearchActivity and getRecentSearchManager all share it.
            this.recentSearchManager = DoubleCheck.provider(RecentSearchManager_Factory.create(this.sharedPrefsUtil));
            // Built from context and userStore. ReviewReminderPresenter, PostingService,
            // CommentPostingService and getUsageTracker all share this instance.
            this.usageTracker = DoubleCheck.provider(UsageTracker_Factory.create(this.context, this.userStore));
            // The factory takes no inputs. ItemActivity, NotificationItemsPresenter and
            // getDataRepository share the cached repository.
            this.dataRepository = DoubleCheck.provider(DataRepository_Factory.create());
            // Built from application. MePresenter, MySubscriptionsPresenter,
            // UpgradeSubscriptionActivity and getBillingClient all receive this same
            // BillingClient.
            this.billingClient = DoubleCheck.provider(ApplicationModule_ProvideBillingClientFactory.create(this.application));
            // Built from api. createBannerViewModel wraps this shared service in a new view model
            // on each call.
            this.bannerService = DoubleCheck.provider(BannerService_Factory.create(this.api));
            // Placed last because it needs firebaseConfig, sharedPrefsUtil and eventTracker, all
            // assigned above. Only ConversationPresenter receives it.
            this.spamDetectionService = DoubleCheck.provider(ApplicationModule_ProvidesSpamDetectionServiceFactory.create(this.firebaseConfig, this.sharedPrefsUtil, this.eventTracker));
        }

        /**
         * Every factory here reads fields assigned in initCoreProviders: application, api,
         * eventBus, eventTracker, context, uniqueDeviceIdProvider and sharedPrefsUtil. That is why
         * the constructor calls this method second.
         */
        private void initFeatureProviders(ApplicationModule module) {
            this.pusher = DoubleCheck.provider(ApplicationModule_ProvidePusherFactory.create(this.application));
            // Built from api. getAdRequester reads it, so every new AdRequester shares this one
            // CategoryStore.
            this.categoryStore = DoubleCheck.provider(CategoryStore_Factory.create(this.api));
            // Built from eventBus and eventTracker. In this class it is reachable only through
            // getItemBumpManager.
            this.itemBumpManager = DoubleCheck.provider(ItemBumpManager_Factory.create(this.eventBus, this.eventTracker));
            // Uses the same device-id provider as okHttpClient, along with context and api.
            this.identitiesTrackerHelper = DoubleCheck.provider(IdentitiesTrackerHelper_Factory.create(this.context, this.uniqueDeviceIdProvider, this.api));
            // Built from sharedPrefsUtil and exposed only through getCategoryVisitManager.
            this.categoryVisitManager = DoubleCheck.provider(CategoryVisitManager_Factory.create(this.sharedPrefsUtil));
        }

        @Override
        public void injectQuickReplyConversationListAdapter(QuickReplyConversationListAdapter paramQuickReplyConversationListAdapter) {
        }

        /**
         * Sets the four fields a BaseActivity needs. GatekeeperUtils comes fresh from
         * createGatekeeperUtils, and the other three are shared singletons. The helpers for
         * ItemActivity, PostItemsActivity, SearchActivity, SettingsActivity,
         * UpgradeSubscriptionActivity and OnboardingProfilePictureSelectionActivity repeat these
         * four calls rather than calling this method. A new BaseActivity dependency therefore has
         * to be added to each of them as well.
         */
        private BaseActivity injectBaseActivity2(BaseActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            return instance;
        }

        /**
         * Builds a new GatekeeperUtils on every call, so each injected activity and
         * GatekeeperPresenter gets its own object. All of them are constructed over the same
         * cached SharedPreferences.
         */
        public GatekeeperUtils createGatekeeperUtils() {
            return new GatekeeperUtils((SharedPreferences) this.sharedPreferences.get());
        }

        /**
         * Receives only the shared EventBus, the same bus every other subscriber in this class
         * gets.
         */
        private MemberNoteSimpleEditTextFragment injectMemberNoteSimpleEditTextFragment2(MemberNoteSimpleEditTextFragment instance) {
            MemberNoteSimpleEditTextFragment_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * eventTracker is passed twice, to injectEventTracker and injectAnalyticsTracker, so both
         * fields end up holding the same EventTracker. The FaceDetectionProcessor is a new object
         * made for this presenter alone.
         */
        private LandingPresenter injectLandingPresenter2(LandingPresenter instance) {
            LandingPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            LandingPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            LandingPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            LandingPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            LandingPresenter_MembersInjector.injectAnalyticsTracker(instance, (EventTracker) this.eventTracker.get());
            LandingPresenter_MembersInjector.injectFaceDetectionProcessor(instance, getFaceDetectionProcessor());
            return instance;
        }

        /**
         * If nothing has asked for the API yet, this api.get() is where the whole chain from
         * retrofit down to application is first built.
         */
        private BaseCheckingListFragment injectBaseCheckingListFragment2(BaseCheckingListFragment instance) {
            BaseCheckingListFragment_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            BaseCheckingListFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Casts application to HipYardApplication, so a module whose application binding has
         * another type fails here with ClassCastException. Like LandingPresenter, it gets its own
         * new FaceDetectionProcessor.
         */
        private AuthenticationActivityPresenter injectAuthenticationActivityPresenter2(AuthenticationActivityPresenter instance) {
            AuthenticationActivityPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            AuthenticationActivityPresenter_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            AuthenticationActivityPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            AuthenticationActivityPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            AuthenticationActivityPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            AuthenticationActivityPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            AuthenticationActivityPresenter_MembersInjector.injectFaceDetectionProcessor(instance, getFaceDetectionProcessor());
            return instance;
        }

        /**
         * Sets only the EventBus; this method makes none of the BaseActivity injections.
         */
        private ConversationQuickReplyActivity injectConversationQuickReplyActivity2(ConversationQuickReplyActivity instance) {
            ConversationQuickReplyActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Shares RecentSearchManager with ChooseBuyerPresenter and SearchActivity, so all three
         * work on one instance.
         */
        private VisibleCategoriesSettingsPresenter injectVisibleCategoriesSettingsPresenter2(VisibleCategoriesSettingsPresenter instance) {
            VisibleCategoriesSettingsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            VisibleCategoriesSettingsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            VisibleCategoriesSettingsPresenter_MembersInjector.injectRecentSearchManager(instance, (RecentSearchManager) this.recentSearchManager.get());
            return instance;
        }

        /**
         * Like the other public inject methods, it delegates to the private helper and ignores the
         * instance that helper returns. The object passed in is changed in place.
         */
        @Override
        public void injectAdminCommunicationPresenter(AdminCommunicationPresenter paramAdminCommunicationPresenter) {
            injectAdminCommunicationPresenter2(paramAdminCommunicationPresenter);
        }

        /**
         * The first call creates the BillingClient from the application binding. Later calls and
         * the presenters and activity injected with it get the same object.
         */
        @Override
        public BillingClient getBillingClient() {
            return (BillingClient) this.billingClient.get();
        }

        /**
         * Makes a new view model on each call around the cached BannerService, so each
         * MainFragmentPresenter injection receives a fresh one.
         */
        private BannerViewModel createBannerViewModel() {
            return new BannerViewModel((BannerService) this.bannerService.get());
        }

        /**
         * Receives only the shared EventTracker.
         */
        private CameraPresenter injectCameraPresenter2(CameraPresenter instance) {
            CameraPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        @Override
        public void injectMaxsoldSalesAdapter(MaxsoldSalesAdapter paramMaxsoldSalesAdapter) {
        }

        /**
         * Gets the same RecentSearchManager that the search screens use, along with the shared
         * API.
         */
        private ChooseBuyerPresenter injectChooseBuyerPresenter2(ChooseBuyerPresenter instance) {
            ChooseBuyerPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ChooseBuyerPresenter_MembersInjector.injectRecentSearchManager(instance, (RecentSearchManager) this.recentSearchManager.get());
            return instance;
        }

        /**
         * Every value here is a cached singleton, and application is cast to HipYardApplication.
         */
        private PraiseListViewModel injectPraiseListViewModel2(PraiseListViewModel instance) {
            PraiseListViewModel_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            PraiseListViewModel_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            PraiseListViewModel_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            PraiseListViewModel_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            PraiseListViewModel_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Receives only the shared EventTracker.
         */
        private MaxsoldSalesFragment injectMaxsoldSalesFragment2(MaxsoldSalesFragment instance) {
            MaxsoldSalesFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Receives the shared api and eventTracker, the same pair the US location variant gets.
         */
        private OnboardingManualLocationPresenter injectOnboardingManualLocationPresenter2(OnboardingManualLocationPresenter instance) {
            OnboardingManualLocationPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            OnboardingManualLocationPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Returns the cached repository, the same object ItemActivity and
         * NotificationItemsPresenter are given.
         */
        @Override
        public DataRepository getDataRepository() {
            return (DataRepository) this.dataRepository.get();
        }

        /**
         * Performs the four BaseActivity injections first and then ItemActivity's own
         * DataRepository and SharedPrefsUtil. Every value is a singleton except the fresh
         * GatekeeperUtils.
         */
        private ItemActivity injectItemActivity2(ItemActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            ItemActivity_MembersInjector.injectDataRepository(instance, (DataRepository) this.dataRepository.get());
            ItemActivity_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Returns the same EventTracker that the inject helpers hand out.
         */
        @Override
        public EventTracker getEventTracker() {
            return (EventTracker) this.eventTracker.get();
        }

        /**
         * Receives the same two singletons as the non-US manual location presenter.
         */
        private OnboardingManualLocationSelectionUSPresenter injectOnboardingManualLocationSelectionUSPresenter2(OnboardingManualLocationSelectionUSPresenter instance) {
            OnboardingManualLocationSelectionUSPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            OnboardingManualLocationSelectionUSPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the private helper, leaving the VisibleCategoriesSettingsPresenter filled
         * in place.
         */
        @Override
        public void injectVisibleCategoriesSettingsPresenter(VisibleCategoriesSettingsPresenter paramVisibleCategoriesSettingsPresenter) {
            injectVisibleCategoriesSettingsPresenter2(paramVisibleCategoriesSettingsPresenter);
        }

        /**
         * The three values are shared singletons: userStore, eventTracker and api.
         */
        private OnboardingCommunitySelectionPresenter injectOnboardingCommunitySelectionPresenter2(OnboardingCommunitySelectionPresenter instance) {
            OnboardingCommunitySelectionPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            OnboardingCommunitySelectionPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            OnboardingCommunitySelectionPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Gets the API, UserStore and EventBus singletons that the other posting services also
         * use.
         */
        private AvatarPostingService injectAvatarPostingService2(AvatarPostingService instance) {
            AvatarPostingService_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            AvatarPostingService_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            AvatarPostingService_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Same three singletons as AvatarPostingService: api, userStore and eventBus.
         */
        private MembershipDenialComposerPresenter injectMembershipDenialComposerPresenter2(MembershipDenialComposerPresenter instance) {
            MembershipDenialComposerPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MembershipDenialComposerPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MembershipDenialComposerPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Unlike most getters here, it builds a new CoachTipUtils on every call. Two calls return
         * two objects constructed over the same SharedPreferences.
         */
        @Override
        public CoachTipUtils getCoachTipUtils() {
            return new CoachTipUtils((SharedPreferences) this.sharedPreferences.get());
        }

        /**
         * Delegates to injectMaxsoldSalesViewModel2, which fills in the api, userStore and
         * eventTracker fields.
         */
        @Override
        public void injectMaxsoldSalesViewModel(MaxsoldSalesViewModel paramMaxsoldSalesViewModel) {
            injectMaxsoldSalesViewModel2(paramMaxsoldSalesViewModel);
        }

        /**
         * TelephonyUtils is built with its no-argument constructor rather than taken from a
         * provider, so each injection creates a new one. The other three values are singletons.
         */
        private EmailSignupPhoneVerificationPresenter injectEmailSignupPhoneVerificationPresenter2(EmailSignupPhoneVerificationPresenter instance) {
            EmailSignupPhoneVerificationPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            EmailSignupPhoneVerificationPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            EmailSignupPhoneVerificationPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            EmailSignupPhoneVerificationPresenter_MembersInjector.injectTelephonyUtils(instance, new TelephonyUtils());
            return instance;
        }

        /**
         * Receives only the shared api and eventTracker.
         */
        private EmailSignupEmailPasswordPresenter injectEmailSignupEmailPasswordPresenter2(EmailSignupEmailPasswordPresenter instance) {
            EmailSignupEmailPasswordPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            EmailSignupEmailPasswordPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * The first call creates the helper from context, uniqueDeviceIdProvider and api. Later
         * calls return the cached one.
         */
        @Override
        public IdentitiesTrackerHelper getIdentitiesTrackerHelper() {
            return (IdentitiesTrackerHelper) this.identitiesTrackerHelper.get();
        }

        /**
         * Receives the shared api and eventBus.
         */
        private MembershipListPresenter injectMembershipListPresenter2(MembershipListPresenter instance) {
            MembershipListPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MembershipListPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Delegates to the helper that sets the api and DataRepository fields.
         */
        @Override
        public void injectNotificationItemsPresenter(NotificationItemsPresenter paramNotificationItemsPresenter) {
            injectNotificationItemsPresenter2(paramNotificationItemsPresenter);
        }

        /**
         * The DataRepository given here is the same one getDataRepository returns.
         */
        private NotificationItemsPresenter injectNotificationItemsPresenter2(NotificationItemsPresenter instance) {
            NotificationItemsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            NotificationItemsPresenter_MembersInjector.injectDataRepository(instance, (DataRepository) this.dataRepository.get());
            return instance;
        }

        /**
         * WillingToTravelUtils is created fresh for each injection, while UserStore and the API
         * are shared.
         */
        private ItemSellingSettingsPresenter injectItemSellingSettingsPresenter2(ItemSellingSettingsPresenter instance) {
            ItemSellingSettingsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            ItemSellingSettingsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ItemSellingSettingsPresenter_MembersInjector.injectWillingToTravelUtils(instance, createWillingToTravelUtils());
            return instance;
        }

        /**
         * Delegates to the helper that sets api, userStore and eventTracker.
         */
        @Override
        public void injectFollowedMembersPresenter(FollowedMembersPresenter paramFollowedMembersPresenter) {
            injectFollowedMembersPresenter2(paramFollowedMembersPresenter);
        }

        /**
         * Receives only a new WillingToTravelUtils, built over the shared SharedPreferences.
         */
        private WillingToTravelPresenter injectWillingToTravelPresenter2(WillingToTravelPresenter instance) {
            WillingToTravelPresenter_MembersInjector.injectWillingToTravelUtils(instance, createWillingToTravelUtils());
            return instance;
        }

        /**
         * Besides five common singletons, it takes the cached BillingClient, the same one
         * MySubscriptionsPresenter and UpgradeSubscriptionActivity receive.
         */
        private MePresenter injectMePresenter2(MePresenter instance) {
            MePresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MePresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            MePresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            MePresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            MePresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MePresenter_MembersInjector.injectBillingClient(instance, (BillingClient) this.billingClient.get());
            return instance;
        }

        /**
         * Builds a new WillingToTravelUtils per call. ItemSellingSettingsPresenter,
         * WillingToTravelPresenter and ItemSellingCommunityPresenter each call it.
         */
        private WillingToTravelUtils createWillingToTravelUtils() {
            return new WillingToTravelUtils((SharedPreferences) this.sharedPreferences.get());
        }

        /**
         * The AdRequester comes from the public getAdRequester, so each injection gets a new
         * requester.
         */
        private SearchResultFragment injectSearchResultFragment2(SearchResultFragment instance) {
            SearchResultFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            SearchResultFragment_MembersInjector.injectAdRequester(instance, getAdRequester());
            return instance;
        }

        /**
         * Six fields receive singletons. The AdRequester is new for this presenter and not shared
         * with SearchResultFragment.
         */
        private UserProfilePresenter injectUserProfilePresenter2(UserProfilePresenter instance) {
            UserProfilePresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            UserProfilePresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            UserProfilePresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            UserProfilePresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            UserProfilePresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            UserProfilePresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            UserProfilePresenter_MembersInjector.injectAdRequester(instance, getAdRequester());
            return instance;
        }

        /**
         * Builds a new AdRequester on every call from context, buildContext and categoryStore. The
         * first call's categoryStore.get() also builds the API chain if nothing has requested it
         * yet.
         */
        @Override
        public AdRequester getAdRequester() {
            return new AdRequester((Context) this.context.get(), (BuildContext) this.buildContext.get(), (CategoryStore) this.categoryStore.get());
        }

        /**
         * Gets the shared api, userStore and application; the application value must be a
         * HipYardApplication.
         */
        private PostDiscussionPresenter injectPostDiscussionPresenter2(PostDiscussionPresenter instance) {
            PostDiscussionPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            PostDiscussionPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            PostDiscussionPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            return instance;
        }

        /**
         * The PermissionRequester is made fresh from context. The other values are singletons.
         */
        private ImageGalleryPresenter injectImageGalleryPresenter2(ImageGalleryPresenter instance) {
            ImageGalleryPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            ImageGalleryPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            ImageGalleryPresenter_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            ImageGalleryPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Delegates to the helper, which sets the api and eventTracker fields.
         */
        @Override
        public void injectBaseCheckingListFragment(BaseCheckingListFragment paramBaseCheckingListFragment) {
            injectBaseCheckingListFragment2(paramBaseCheckingListFragment);
        }

        /**
         * Receives only the shared api and userStore.
         */
        private EditAboutMeViewModel injectEditAboutMeViewModel2(EditAboutMeViewModel instance) {
            EditAboutMeViewModel_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            EditAboutMeViewModel_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        @Override
        public void injectDiscussionAdapter(DiscussionAdapter paramDiscussionAdapter) {
        }

        /**
         * Shares the UsageTracker that PostingService and CommentPostingService also receive.
         */
        private ReviewReminderPresenter injectReviewReminderPresenter2(ReviewReminderPresenter instance) {
            ReviewReminderPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            ReviewReminderPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            ReviewReminderPresenter_MembersInjector.injectUsageTracker(instance, (UsageTracker) this.usageTracker.get());
            return instance;
        }

        /**
         * Uses the same UsageTracker as ReviewReminderPresenter, plus the shared api, eventTracker
         * and sharedPrefsUtil.
         */
        private PostingService injectPostingService2(PostingService instance) {
            PostingService_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            PostingService_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            PostingService_MembersInjector.injectUsageTracker(instance, (UsageTracker) this.usageTracker.get());
            PostingService_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Receives the shared api, userStore and eventTracker, like FollowedMembersPresenter.
         */
        private FollowedCategoriesPresenter injectFollowedCategoriesPresenter2(FollowedCategoriesPresenter instance) {
            FollowedCategoriesPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            FollowedCategoriesPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            FollowedCategoriesPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Calls the static ApplicationModule.provideDefaultPrettyTime rather than a provider or
         * the module instance, so the module given to the Builder has no influence on this value.
         */
        @Override
        public void injectPraiseListAdapter(PraiseListAdapter paramPraiseListAdapter) {
            // A PrettyTime of its own for each adapter, in the default locale.
            PraiseListAdapter_MembersInjector.injectPrettyTime(paramPraiseListAdapter, ApplicationModule.provideDefaultPrettyTime());
        }

        /**
         * Gets a new FaceDetectionProcessor alongside the shared eventBus and sharedPrefsUtil.
         */
        private OnboardingProfilePictureSelectionPresenter injectOnboardingProfilePictureSelectionPresenter2(OnboardingProfilePictureSelectionPresenter instance) {
            OnboardingProfilePictureSelectionPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            OnboardingProfilePictureSelectionPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            OnboardingProfilePictureSelectionPresenter_MembersInjector.injectFaceDetectionProcessor(instance, getFaceDetectionProcessor());
            return instance;
        }

        @Override
        public void injectNotificationsAdapter(NotificationsAdapter paramNotificationsAdapter) {
        }

        /**
         * Receives only the shared API.
         */
        private PasswordResetPresenter injectPasswordResetPresenter2(PasswordResetPresenter instance) {
            PasswordResetPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Receives the shared api and eventTracker.
         */
        private CreatePraisePresenter injectCreatePraisePresenter2(CreatePraisePresenter instance) {
            CreatePraisePresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            CreatePraisePresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Gets the shared eventTracker and its own new FaceDetectionProcessor.
         */
        private EmailSignupPhotoNamePresenter injectEmailSignupPhotoNamePresenter2(EmailSignupPhotoNamePresenter instance) {
            EmailSignupPhotoNamePresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            EmailSignupPhotoNamePresenter_MembersInjector.injectFaceDetectionProcessor(instance, getFaceDetectionProcessor());
            return instance;
        }

        /**
         * Receives the cached BuildContext together with the api and userStore singletons.
         */
        private TopMemberProgressPresenter injectTopMemberProgressPresenter2(TopMemberProgressPresenter instance) {
            TopMemberProgressPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            TopMemberProgressPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            TopMemberProgressPresenter_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            return instance;
        }

        /**
         * Receives the shared api and eventBus.
         */
        private DeleteItemPresenter injectDeleteItemPresenter2(DeleteItemPresenter instance) {
            DeleteItemPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            DeleteItemPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Returns the cached BuildContext, built from context and sharedPreferences on its first
         * use.
         */
        @Override
        public BuildContext getBuildContext() {
            return (BuildContext) this.buildContext.get();
        }

        /**
         * Receives the shared api, eventBus and userStore.
         */
        private UserProfileDetailsPresenter injectUserProfileDetailsPresenter2(UserProfileDetailsPresenter instance) {
            UserProfileDetailsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            UserProfileDetailsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            UserProfileDetailsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * Receives only the shared EventTracker.
         */
        private PostFailureDialogFragment injectPostFailureDialogFragment2(PostFailureDialogFragment instance) {
            PostFailureDialogFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Returns the same RecentSearchManager that the search screens and ChooseBuyerPresenter
         * hold.
         */
        @Override
        public RecentSearchManager getRecentSearchManager() {
            return (RecentSearchManager) this.recentSearchManager.get();
        }

        /**
         * Receives the shared api, eventBus and userStore.
         */
        private ConversationsPresenter injectConversationsPresenter2(ConversationsPresenter instance) {
            ConversationsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ConversationsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            ConversationsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * All four values here are cached singletons.
         */
        private FeedDialogPresenter injectFeedDialogPresenter2(FeedDialogPresenter instance) {
            FeedDialogPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            FeedDialogPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            FeedDialogPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            FeedDialogPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * UserStore is set twice, once through BaseActivity_MembersInjector and once through
         * PostItemsActivity_MembersInjector. Both calls pass the same cached instance.
         */
        private PostItemsActivity injectPostItemsActivity2(PostItemsActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            PostItemsActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * application is cast to HipYardApplication here, like in the other helpers that take it.
         */
        private UserStuffPresenter injectUserStuffPresenter2(UserStuffPresenter instance) {
            UserStuffPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            UserStuffPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            UserStuffPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            UserStuffPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Receives the shared userStore, eventBus and sharedPrefsUtil.
         */
        private SettingsPresenter injectSettingsPresenter2(SettingsPresenter instance) {
            SettingsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            SettingsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            SettingsPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Same three singletons as SettingsPresenter, set in a different order.
         */
        private LocationSelectionPresenter injectLocationSelectionPresenter2(LocationSelectionPresenter instance) {
            LocationSelectionPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            LocationSelectionPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            LocationSelectionPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Returns the cached CategoryVisitManager, built from sharedPrefsUtil on first use.
         */
        @Override
        public CategoryVisitManager getCategoryVisitManager() {
            return (CategoryVisitManager) this.categoryVisitManager.get();
        }

        /**
         * Shares the UsageTracker singleton with PostingService.
         */
        private CommentPostingService injectCommentPostingService2(CommentPostingService instance) {
            CommentPostingService_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            CommentPostingService_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            CommentPostingService_MembersInjector.injectUsageTracker(instance, (UsageTracker) this.usageTracker.get());
            return instance;
        }

        /**
         * Returns the one SharedPrefsUtil that wraps the cached SharedPreferences.
         */
        @Override
        public SharedPrefsUtil getSharedPrefsUtil() {
            return (SharedPrefsUtil) this.sharedPrefsUtil.get();
        }

        /**
         * Delegates to the helper that sets five singleton fields.
         */
        @Override
        public void injectPraiseListViewModel(PraiseListViewModel paramPraiseListViewModel) {
            injectPraiseListViewModel2(paramPraiseListViewModel);
        }

        /**
         * Receives the shared userStore and eventTracker.
         */
        private SearchFilterFragment injectSearchFilterFragment2(SearchFilterFragment instance) {
            SearchFilterFragment_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            SearchFilterFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the receipt helper, which sets the api, userStore, application and
         * buildContext fields.
         */
        @Override
        public void injectTransactionReceiptPresenter(TransactionReceiptPresenter paramTransactionReceiptPresenter) {
            injectTransactionReceiptPresenter2(paramTransactionReceiptPresenter);
        }

        /**
         * Leaves the ItemFragment unchanged; no dependency is set on it here.
         */
        @Override
        public void injectItemFragment(ItemFragment paramItemFragment) {
        }

        /**
         * The application value is cast to HipYardApplication, and the other three values are
         * singletons.
         */
        private TransactionReceiptPresenter injectTransactionReceiptPresenter2(TransactionReceiptPresenter instance) {
            TransactionReceiptPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            TransactionReceiptPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            TransactionReceiptPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            TransactionReceiptPresenter_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            return instance;
        }

        /**
         * Receives the shared api, userStore and eventBus.
         */
        private ChangeNamePresenter injectChangeNamePresenter2(ChangeNamePresenter instance) {
            ChangeNamePresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ChangeNamePresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            ChangeNamePresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives the shared userStore and eventBus.
         */
        private MessagesFragment injectMessagesFragment2(MessagesFragment instance) {
            MessagesFragment_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MessagesFragment_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * The BannerViewModel is new for each injection, while it wraps the single BannerService.
         */
        private MainFragmentPresenter injectMainFragmentPresenter2(MainFragmentPresenter instance) {
            MainFragmentPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MainFragmentPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            MainFragmentPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            MainFragmentPresenter_MembersInjector.injectBannerViewModel(instance, createBannerViewModel());
            return instance;
        }

        /**
         * Delegates to the group helper, which sets five singleton fields.
         */
        @Override
        public void injectTransactionGroupPresenter(TransactionGroupPresenter paramTransactionGroupPresenter) {
            injectTransactionGroupPresenter2(paramTransactionGroupPresenter);
        }

        /**
         * All five values are cached singletons, so repeated injection leaves the fields pointing
         * at the same objects.
         */
        private TransactionGroupPresenter injectTransactionGroupPresenter2(TransactionGroupPresenter instance) {
            TransactionGroupPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            TransactionGroupPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            TransactionGroupPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            TransactionGroupPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            TransactionGroupPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Built from context, not application, and made fresh on each call.
         */
        private PermissionRequester createPermissionRequester() {
            return new PermissionRequester((Context) this.context.get());
        }

        /**
         * Receives the cached BuildContext among five singletons.
         */
        private MyFriendsPresenter injectMyFriendsPresenter2(MyFriendsPresenter instance) {
            MyFriendsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MyFriendsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MyFriendsPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            MyFriendsPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            MyFriendsPresenter_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            return instance;
        }

        /**
         * Receives the shared api, eventTracker and eventBus.
         */
        private ReserveItemPresenter injectReserveItemPresenter2(ReserveItemPresenter instance) {
            ReserveItemPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ReserveItemPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            ReserveItemPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * The only consumer of spamDetectionService, so its first injection may be what creates
         * that service and the FirebaseConfig it needs. It also shares the cached LogoutHelper.
         */
        private ConversationPresenter injectConversationPresenter2(ConversationPresenter instance) {
            ConversationPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ConversationPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            ConversationPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            ConversationPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            ConversationPresenter_MembersInjector.injectSpamDetectionService(instance, (SpamDetectionService) this.spamDetectionService.get());
            ConversationPresenter_MembersInjector.injectLogoutHelper(instance, (LogoutHelper) this.logoutHelper.get());
            return instance;
        }

        /**
         * Constructs an FcmTokenUtil directly from the same two inputs that fcmTokenUtilFactory
         * uses. FcmListenerService therefore gets a new instance, while LogoutHelper holds the
         * factory.
         */
        private FcmTokenUtil createFcmTokenUtil() {
            return new FcmTokenUtil((SharedPreferences) this.sharedPreferences.get(), (GallaRexApi) this.api.get());
        }

        /**
         * Delegates to injectBaseActivity2, which sets the four base fields.
         */
        @Override
        public void injectBaseActivity(BaseActivity activity) {
            injectBaseActivity2(activity);
        }

        /**
         * Receives only the four BaseActivity injections, written out in full instead of calling
         * injectBaseActivity2.
         */
        private OnboardingProfilePictureSelectionActivity injectOnboardingProfilePictureSelectionActivity2(OnboardingProfilePictureSelectionActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            return instance;
        }

        /**
         * Delegates to the receipts helper, which sets three singleton fields.
         */
        @Override
        public void injectTransactionReceiptsPresenter(TransactionReceiptsPresenter paramTransactionReceiptsPresenter) {
            injectTransactionReceiptsPresenter2(paramTransactionReceiptsPresenter);
        }

        /**
         * Receives the shared api, userStore and eventBus.
         */
        private TransactionReceiptsPresenter injectTransactionReceiptsPresenter2(TransactionReceiptsPresenter instance) {
            TransactionReceiptsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            TransactionReceiptsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            TransactionReceiptsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Returns the cached CategoryStore, the same one getAdRequester passes to every new
         * AdRequester.
         */
        @Override
        public CategoryStore getCategoryStore() {
            return (CategoryStore) this.categoryStore.get();
        }

        /**
         * Reads ten singletons into the application object. If nothing has asked for them earlier,
         * these get() calls are where the API chain, LogoutHelper, NotificationUtil, LocationUtil
         * and FirebaseConfig are first created.
         */
        private HipYardApplication injectHipYardApplication2(HipYardApplication instance) {
            HipYardApplication_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            HipYardApplication_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            HipYardApplication_MembersInjector.injectLogoutHelper(instance, (LogoutHelper) this.logoutHelper.get());
            HipYardApplication_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            HipYardApplication_MembersInjector.injectSharedPrefs(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            HipYardApplication_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            HipYardApplication_MembersInjector.injectNotificationUtil(instance, (NotificationUtil) this.notificationUtil.get());
            HipYardApplication_MembersInjector.injectLocationUtil(instance, (LocationUtil) this.locationUtil.get());
            HipYardApplication_MembersInjector.injectFirebaseConfig(instance, (FirebaseConfig) this.firebaseConfig.get());
            HipYardApplication_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the helper that also injects the shared BillingClient.
         */
        @Override
        public void injectMePresenter(MePresenter paramMePresenter) {
            injectMePresenter2(paramMePresenter);
        }

        /**
         * Receives the shared api, userStore, eventTracker and sharedPrefsUtil.
         */
        private PrioritizedCategoriesPresenter injectPrioritizedCategoriesPresenter2(PrioritizedCategoriesPresenter instance) {
            PrioritizedCategoriesPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            PrioritizedCategoriesPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            PrioritizedCategoriesPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            PrioritizedCategoriesPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Receives the shared eventTracker and api.
         */
        private ScheduleMeetupPresenter injectScheduleMeetupPresenter2(ScheduleMeetupPresenter instance) {
            ScheduleMeetupPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            ScheduleMeetupPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Returns the same EventBus that was given to the API, the HTTP client, UserStore and
         * every subscriber.
         */
        @Override
        public EventBus getEventBus() {
            return (EventBus) this.eventBus.get();
        }

        /**
         * Five singletons, with application cast to HipYardApplication.
         */
        private OnboardingCommunityResultPresenter injectOnboardingCommunityResultPresenter2(OnboardingCommunityResultPresenter instance) {
            OnboardingCommunityResultPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            OnboardingCommunityResultPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            OnboardingCommunityResultPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            OnboardingCommunityResultPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            OnboardingCommunityResultPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Returns the cached UserStore. Its first creation pulls in sharedPrefsUtil, appDatabase
         * and eventBus.
         */
        @Override
        public UserStore getUserStore() {
            return (UserStore) this.userStore.get();
        }

        /**
         * Receives only the shared UserStore.
         */
        private CommunityPickerPresenter injectCommunityPickerPresenter2(CommunityPickerPresenter instance) {
            CommunityPickerPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * Returns the UsageTracker shared with the posting services and ReviewReminderPresenter.
         */
        @Override
        public UsageTracker getUsageTracker() {
            return (UsageTracker) this.usageTracker.get();
        }

        /**
         * UserStore is set twice, through the BaseActivity and SearchActivity injectors, with the
         * same instance both times.
         */
        private SearchActivity injectSearchActivity2(SearchActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            SearchActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            SearchActivity_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            SearchActivity_MembersInjector.injectRecentSearchManager(instance, (RecentSearchManager) this.recentSearchManager.get());
            SearchActivity_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Receives only the shared UserStore.
         */
        private CommunitySelectionActivityPresenter injectCommunitySelectionActivityPresenter2(CommunitySelectionActivityPresenter instance) {
            CommunitySelectionActivityPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * The setter names here are injectApp and injectTracker, but they receive the same
         * application and EventTracker singletons as other presenters.
         */
        private PublicStoreSettingsPresenter injectPublicStoreSettingsPresenter2(PublicStoreSettingsPresenter instance) {
            PublicStoreSettingsPresenter_MembersInjector.injectApp(instance, (HipYardApplication) this.application.get());
            PublicStoreSettingsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            PublicStoreSettingsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            PublicStoreSettingsPresenter_MembersInjector.injectTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Builds a new FaceDetectionProcessor from context on every call. LandingPresenter,
         * AuthenticationActivityPresenter, OnboardingProfilePictureSelectionPresenter and
         * EmailSignupPhotoNamePresenter each receive their own.
         */
        @Override
        public FaceDetectionProcessor getFaceDetectionProcessor() {
            return new FaceDetectionProcessor((Context) this.context.get());
        }

        /**
         * injectPrefs and injectBus receive the cached SharedPrefsUtil and EventBus under those
         * names.
         */
        private VacationResponderPresenter injectVacationResponderPresenter2(VacationResponderPresenter instance) {
            VacationResponderPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            VacationResponderPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            VacationResponderPresenter_MembersInjector.injectPrefs(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            VacationResponderPresenter_MembersInjector.injectBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives five singletons, including the LogoutHelper that holds fcmTokenUtilFactory.
         */
        private CommunitiesViewModel injectCommunitiesViewModel2(CommunitiesViewModel instance) {
            CommunitiesViewModel_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            CommunitiesViewModel_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            CommunitiesViewModel_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            CommunitiesViewModel_MembersInjector.injectLogoutHelper(instance, (LogoutHelper) this.logoutHelper.get());
            CommunitiesViewModel_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives the shared api and the application, cast to HipYardApplication.
         */
        private AdminCommunicationPresenter injectAdminCommunicationPresenter2(AdminCommunicationPresenter instance) {
            AdminCommunicationPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            AdminCommunicationPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            return instance;
        }

        /**
         * Delegates to the helper, which also builds a new MaxsoldListingsService.
         */
        @Override
        public void injectSearchResultViewModel(SearchResultViewModel paramSearchResultViewModel) {
            injectSearchResultViewModel2(paramSearchResultViewModel);
        }

        /**
         * The MaxsoldListingsService is created fresh for this view model, while the other four
         * values are shared.
         */
        private SearchResultViewModel injectSearchResultViewModel2(SearchResultViewModel instance) {
            SearchResultViewModel_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            SearchResultViewModel_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            SearchResultViewModel_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            SearchResultViewModel_MembersInjector.injectMaxsoldListingsService(instance, createMaxsoldListingsService());
            SearchResultViewModel_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the helper, which sets the api and eventBus fields.
         */
        @Override
        public void injectMessagePostingService(MessagePostingService paramMessagePostingService) {
            injectMessagePostingService2(paramMessagePostingService);
        }

        /**
         * Receives the shared api and eventBus, like the other posting services.
         */
        private MessagePostingService injectMessagePostingService2(MessagePostingService instance) {
            MessagePostingService_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MessagePostingService_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives only the shared API.
         */
        private CommunityDetailsPresenter injectCommunityDetailsPresenter2(CommunityDetailsPresenter instance) {
            CommunityDetailsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * All five values are cached singletons.
         */
        private CommunityDetailsMasterFragmentPresenter injectCommunityDetailsMasterFragmentPresenter2(CommunityDetailsMasterFragmentPresenter instance) {
            CommunityDetailsMasterFragmentPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            CommunityDetailsMasterFragmentPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            CommunityDetailsMasterFragmentPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            CommunityDetailsMasterFragmentPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            CommunityDetailsMasterFragmentPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Delegates to the public-store helper.
         */
        @Override
        public void injectPublicStoreSettingsPresenter(PublicStoreSettingsPresenter paramPublicStoreSettingsPresenter) {
            injectPublicStoreSettingsPresenter2(paramPublicStoreSettingsPresenter);
        }

        /**
         * Receives only a new WillingToTravelUtils.
         */
        private ItemSellingCommunityPresenter injectItemSellingCommunityPresenter2(ItemSellingCommunityPresenter instance) {
            ItemSellingCommunityPresenter_MembersInjector.injectWillingToTravelUtils(instance, createWillingToTravelUtils());
            return instance;
        }

        /**
         * Delegates to the discussion helper, which sets three fields.
         */
        @Override
        public void injectPostDiscussionPresenter(PostDiscussionPresenter paramPostDiscussionPresenter) {
            injectPostDiscussionPresenter2(paramPostDiscussionPresenter);
        }

        /**
         * Returns the cached ItemBumpManager. It is created on this first call from eventBus and
         * eventTracker.
         */
        @Override
        public ItemBumpManager getItemBumpManager() {
            return (ItemBumpManager) this.itemBumpManager.get();
        }

        /**
         * Delegates to the SearchActivity helper, which sets the base fields and then its own.
         */
        @Override
        public void injectSearchActivity(SearchActivity paramSearchActivity) {
            injectSearchActivity2(paramSearchActivity);
        }

        /**
         * Delegates to the PostingService helper.
         */
        @Override
        public void injectPostingService(PostingService paramPostingService) {
            injectPostingService2(paramPostingService);
        }

        /**
         * Delegates to the SettingsActivity helper.
         */
        @Override
        public void injectSettingsActivity(SettingsActivity paramSettingsActivity) {
            injectSettingsActivity2(paramSettingsActivity);
        }

        /**
         * Receives the shared api, userStore and eventTracker.
         */
        private MaxsoldSalesViewModel injectMaxsoldSalesViewModel2(MaxsoldSalesViewModel instance) {
            MaxsoldSalesViewModel_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MaxsoldSalesViewModel_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MaxsoldSalesViewModel_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the notifications helper.
         */
        @Override
        public void injectNotificationsPresenter(NotificationsPresenter paramNotificationsPresenter) {
            injectNotificationsPresenter2(paramNotificationsPresenter);
        }

        /**
         * Four singletons, with application cast to HipYardApplication.
         */
        private NotificationsPresenter injectNotificationsPresenter2(NotificationsPresenter instance) {
            NotificationsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            NotificationsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            NotificationsPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            NotificationsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Delegates to the gallery helper, which creates a new PermissionRequester.
         */
        @Override
        public void injectImageGalleryPresenter(ImageGalleryPresenter paramImageGalleryPresenter) {
            injectImageGalleryPresenter2(paramImageGalleryPresenter);
        }

        /**
         * BuildContext is set twice, through BaseActivity_MembersInjector and
         * SettingsActivity_MembersInjector, with the same cached instance both times.
         */
        private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            SettingsActivity_MembersInjector.injectLogoutHelper(instance, (LogoutHelper) this.logoutHelper.get());
            SettingsActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            SettingsActivity_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Receives the shared api, userStore and eventTracker, like FollowedCategoriesPresenter.
         */
        private FollowedMembersPresenter injectFollowedMembersPresenter2(FollowedMembersPresenter instance) {
            FollowedMembersPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            FollowedMembersPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            FollowedMembersPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Makes a new service on each call from the cached api and userStore.
         */
        private MaxsoldListingsService createMaxsoldListingsService() {
            return new MaxsoldListingsService((GallaRexApi) this.api.get(), (UserStore) this.userStore.get());
        }

        /**
         * Delegates to the MaxsoldSalesFragment helper.
         */
        @Override
        public void injectMaxsoldSalesFragment(MaxsoldSalesFragment paramMaxsoldSalesFragment) {
            injectMaxsoldSalesFragment2(paramMaxsoldSalesFragment);
        }

        /**
         * Delegates to the UserStuffPresenter helper.
         */
        @Override
        public void injectUserStuffPresenter(UserStuffPresenter paramUserStuffPresenter) {
            injectUserStuffPresenter2(paramUserStuffPresenter);
        }

        /**
         * Delegates to the helper that also requests a new AdRequester.
         */
        @Override
        public void injectUserProfilePresenter(UserProfilePresenter paramUserProfilePresenter) {
            injectUserProfilePresenter2(paramUserProfilePresenter);
        }

        /**
         * Delegates to the profile header helper.
         */
        @Override
        public void injectUserProfileHeaderPresenter(UserProfileHeaderPresenter paramUserProfileHeaderPresenter) {
            injectUserProfileHeaderPresenter2(paramUserProfileHeaderPresenter);
        }

        /**
         * Receives the shared api, userStore, eventTracker and eventBus.
         */
        private UserProfileHeaderPresenter injectUserProfileHeaderPresenter2(UserProfileHeaderPresenter instance) {
            UserProfileHeaderPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            UserProfileHeaderPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            UserProfileHeaderPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            UserProfileHeaderPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives the shared userStore, eventBus and eventTracker.
         */
        private FeedFragment injectFeedFragment2(FeedFragment instance) {
            FeedFragment_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            FeedFragment_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            FeedFragment_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Delegates to the profile details helper.
         */
        @Override
        public void injectUserProfileDetailsPresenter(UserProfileDetailsPresenter paramUserProfileDetailsPresenter) {
            injectUserProfileDetailsPresenter2(paramUserProfileDetailsPresenter);
        }

        /**
         * Delegates to the followed-categories helper.
         */
        @Override
        public void injectFollowedCategoriesPresenter(FollowedCategoriesPresenter paramFollowedCategoriesPresenter) {
            injectFollowedCategoriesPresenter2(paramFollowedCategoriesPresenter);
        }

        /**
         * Returns the cached API. Its first creation walks retrofit, okHttpClient, userStore and
         * the preferences chain.
         */
        @Override
        public GallaRexApi getGallaRexApi() {
            return (GallaRexApi) this.api.get();
        }

        /**
         * Delegates to the ChooseBuyerPresenter helper.
         */
        @Override
        public void injectChooseBuyerPresenter(ChooseBuyerPresenter paramChooseBuyerPresenter) {
            injectChooseBuyerPresenter2(paramChooseBuyerPresenter);
        }

        /**
         * Receives the shared api, eventTracker and eventBus.
         */
        private BuyItemComposerFragmentPresenter injectBuyItemComposerFragmentPresenter2(BuyItemComposerFragmentPresenter instance) {
            BuyItemComposerFragmentPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            BuyItemComposerFragmentPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            BuyItemComposerFragmentPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Returns the module's context binding, a separate binding from the application that
         * getHipYardApplication returns.
         */
        @Override
        public Context getContext() {
            return (Context) this.context.get();
        }

        /**
         * Delegates to the buy-item composer helper.
         */
        @Override
        public void injectBuyItemComposerFragmentPresenter(BuyItemComposerFragmentPresenter paramBuyItemComposerFragmentPresenter) {
            injectBuyItemComposerFragmentPresenter2(paramBuyItemComposerFragmentPresenter);
        }

        /**
         * Delegates to the US manual location helper.
         */
        @Override
        public void injectOnboardingManualLocationSelectionUSPresenter(OnboardingManualLocationSelectionUSPresenter paramOnboardingManualLocationSelectionUSPresenter) {
            injectOnboardingManualLocationSelectionUSPresenter2(paramOnboardingManualLocationSelectionUSPresenter);
        }

        /**
         * Receives the shared api, userStore, eventTracker and application.
         */
        private EmailSignupPresenter injectEmailSignupPresenter2(EmailSignupPresenter instance) {
            EmailSignupPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            EmailSignupPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            EmailSignupPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            EmailSignupPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            return instance;
        }

        /**
         * Delegates to the helper that builds a new TelephonyUtils.
         */
        @Override
        public void injectEmailSignupPhoneVerificationPresenter(EmailSignupPhoneVerificationPresenter paramEmailSignupPhoneVerificationPresenter) {
            injectEmailSignupPhoneVerificationPresenter2(paramEmailSignupPhoneVerificationPresenter);
        }

        /**
         * Delegates to the helper that builds a new FaceDetectionProcessor.
         */
        @Override
        public void injectEmailSignupPhotoNamePresenter(EmailSignupPhotoNamePresenter paramEmailSignupPhotoNamePresenter) {
            injectEmailSignupPhotoNamePresenter2(paramEmailSignupPhotoNamePresenter);
        }

        /**
         * Receives the shared userStore, sharedPrefsUtil and eventBus.
         */
        private CloudNotificationHandler injectCloudNotificationHandler2(CloudNotificationHandler instance) {
            CloudNotificationHandler_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            CloudNotificationHandler_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            CloudNotificationHandler_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives the shared userStore and eventBus.
         */
        private CommunitiesFragment injectCommunitiesFragment2(CommunitiesFragment instance) {
            CommunitiesFragment_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            CommunitiesFragment_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * The same singletons that CommunitiesViewModel receives, LogoutHelper included.
         */
        private CommunitiesPresenter injectCommunitiesPresenter2(CommunitiesPresenter instance) {
            CommunitiesPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            CommunitiesPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            CommunitiesPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            CommunitiesPresenter_MembersInjector.injectLogoutHelper(instance, (LogoutHelper) this.logoutHelper.get());
            CommunitiesPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Receives the shared api and userStore.
         */
        private CommunitySettingsPresenter injectCommunitySettingsPresenter2(CommunitySettingsPresenter instance) {
            CommunitySettingsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            CommunitySettingsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            return instance;
        }

        /**
         * Receives only the shared API.
         */
        private SearchResultPresenter injectSearchResultPresenter2(SearchResultPresenter instance) {
            SearchResultPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            return instance;
        }

        /**
         * Its FcmTokenUtil is constructed directly, so it is not the factory LogoutHelper holds.
         */
        private FcmListenerService injectFcmListenerService2(FcmListenerService instance) {
            FcmListenerService_MembersInjector.injectFcmTokenUtil(instance, createFcmTokenUtil());
            return instance;
        }

        /**
         * Receives the shared api, userStore and eventBus.
         */
        private TransactionsPresenter injectTransactionsPresenter2(TransactionsPresenter instance) {
            TransactionsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            TransactionsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            TransactionsPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            return instance;
        }

        /**
         * Performs the four base injections, then receives the shared BillingClient and
         * SharedPrefsUtil.
         */
        private UpgradeSubscriptionActivity injectUpgradeSubscriptionActivity2(UpgradeSubscriptionActivity instance) {
            BaseActivity_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            BaseActivity_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            BaseActivity_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            BaseActivity_MembersInjector.injectBuildContext(instance, (BuildContext) this.buildContext.get());
            UpgradeSubscriptionActivity_MembersInjector.injectBillingClient(instance, (BillingClient) this.billingClient.get());
            UpgradeSubscriptionActivity_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Receives a new GatekeeperUtils over the shared SharedPreferences.
         */
        private GatekeeperPresenter injectGatekeeperPresenter2(GatekeeperPresenter instance) {
            GatekeeperPresenter_MembersInjector.injectGatekeeperUtils(instance, createGatekeeperUtils());
            return instance;
        }

        /**
         * All five values here are cached singletons.
         */
        private ManageCommunitiesPresenter injectManageCommunitiesPresenter2(ManageCommunitiesPresenter instance) {
            ManageCommunitiesPresenter_MembersInjector.injectApplication(instance, (HipYardApplication) this.application.get());
            ManageCommunitiesPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            ManageCommunitiesPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            ManageCommunitiesPresenter_MembersInjector.injectEventBus(instance, (EventBus) this.eventBus.get());
            ManageCommunitiesPresenter_MembersInjector.injectEventTracker(instance, (EventTracker) this.eventTracker.get());
            return instance;
        }

        /**
         * Shares the BillingClient with MePresenter and UpgradeSubscriptionActivity.
         */
        private MySubscriptionsPresenter injectMySubscriptionsPresenter2(MySubscriptionsPresenter instance) {
            MySubscriptionsPresenter_MembersInjector.injectApi(instance, (GallaRexApi) this.api.get());
            MySubscriptionsPresenter_MembersInjector.injectUserStore(instance, (UserStore) this.userStore.get());
            MySubscriptionsPresenter_MembersInjector.injectBillingClient(instance, (BillingClient) this.billingClient.get());
            MySubscriptionsPresenter_MembersInjector.injectSharedPrefsUtil(instance, (SharedPrefsUtil) this.sharedPrefsUtil.get());
            return instance;
        }

        /**
         * Delegates; the helper sets the api and eventTracker fields.
         */
        @Override
        public void injectOnboardingManualLocationPresenter(OnboardingManualLocationPresenter presenter) {
            injectOnboardingManualLocationPresenter2(presenter);
        }

        /**
         * Delegates to the meetup helper.
         */
        @Override
        public void injectScheduleMeetupPresenter(ScheduleMeetupPresenter presenter) {
            injectScheduleMeetupPresenter2(presenter);
        }

        /**
         * Delegates to the About Me helper.
         */
        @Override
        public void injectEditAboutMeViewModel(EditAboutMeViewModel model) {
            injectEditAboutMeViewModel2(model);
        }

        /**
         * Delegates to the location selection helper.
         */
        @Override
        public void injectLocationSelectionPresenter(LocationSelectionPresenter presenter) {
            injectLocationSelectionPresenter2(presenter);
        }

        /**
         * Returns the single SharedPreferences, built from the application binding on first use.
         */
        @Override
        public SharedPreferences getSharedPreferences() {
            return (SharedPreferences) this.sharedPreferences.get();
        }

        /**
         * Delegates; the helper reads ten singletons into the application.
         */
        @Override
        public void injectHipYardApplication(HipYardApplication application) {
            injectHipYardApplication2(application);
        }

        /**
         * Delegates to the helper that injects the same EventTracker twice.
         */
        @Override
        public void injectLandingPresenter(LandingPresenter presenter) {
            injectLandingPresenter2(presenter);
        }

        @Override
        public void injectPostFailureDialogFragment(PostFailureDialogFragment fragment) {
            injectPostFailureDialogFragment2(fragment);
        }

        /**
         * Delegates to the ItemActivity helper.
         */
        @Override
        public void injectItemActivity(ItemActivity activity) {
            injectItemActivity2(activity);
        }

        @Override
        public void injectReviewReminderPresenter(ReviewReminderPresenter presenter) {
            injectReviewReminderPresenter2(presenter);
        }

        /**
         * Delegates to the helper that sets UserStore twice.
         */
        @Override
        public void injectPostItemsActivity(PostItemsActivity activity) {
            injectPostItemsActivity2(activity);
        }

        @Override
        public void injectCommunitySelectionActivityPresenter(CommunitySelectionActivityPresenter presenter) {
            injectCommunitySelectionActivityPresenter2(presenter);
        }

        @Override
        public void injectTopMemberProgressPresenter(TopMemberProgressPresenter presenter) {
            injectTopMemberProgressPresenter2(presenter);
        }

        /**
         * Delegates to the only helper that requests spamDetectionService.
         */
        @Override
        public void injectConversationPresenter(ConversationPresenter presenter) {
            injectConversationPresenter2(presenter);
        }

        @Override
        public void injectEmailSignupEmailPasswordPresenter(EmailSignupEmailPasswordPresenter presenter) {
            injectEmailSignupEmailPasswordPresenter2(presenter);
        }

        @Override
        public void injectCommunityDetailsMasterFragmentPresenter(CommunityDetailsMasterFragmentPresenter presenter) {
            injectCommunityDetailsMasterFragmentPresenter2(presenter);
        }

        @Override
        public void injectSearchResultPresenter(SearchResultPresenter presenter) {
            injectSearchResultPresenter2(presenter);
        }

        @Override
        public void injectSearchResultFragment(SearchResultFragment fragment) {
            injectSearchResultFragment2(fragment);
        }

        /**
         * Delegates to the helper that builds a new FcmTokenUtil.
         */
        @Override
        public void injectFcmListenerService(FcmListenerService service) {
            injectFcmListenerService2(service);
        }

        @Override
        public void injectCreatePraisePresenter(CreatePraisePresenter presenter) {
            injectCreatePraisePresenter2(presenter);
        }

        @Override
        public void injectMySubscriptionsPresenter(MySubscriptionsPresenter presenter) {
            injectMySubscriptionsPresenter2(presenter);
        }

        @Override
        public void injectManageCommunitiesPresenter(ManageCommunitiesPresenter presenter) {
            injectManageCommunitiesPresenter2(presenter);
        }

        /**
         * Returns the same Gson that retrofit and firebaseConfig were built with.
         */
        @Override
        public Gson getGson() {
            return (Gson) this.gson.get();
        }

        @Override
        public void injectMemberNoteSimpleEditTextFragment(MemberNoteSimpleEditTextFragment fragment) {
            injectMemberNoteSimpleEditTextFragment2(fragment);
        }

        /**
         * Casts the application binding to HipYardApplication, so a module supplying another type
         * fails here with ClassCastException.
         */
        @Override
        public HipYardApplication getHipYardApplication() {
            return (HipYardApplication) this.application.get();
        }

        @Override
        public void injectEmailSignupPresenter(EmailSignupPresenter presenter) {
            injectEmailSignupPresenter2(presenter);
        }

        @Override
        public void injectMainFragmentPresenter(MainFragmentPresenter presenter) {
            injectMainFragmentPresenter2(presenter);
        }

        /**
         * Returns the cached LocationUtil, the same one HipYardApplication receives.
         */
        @Override
        public LocationUtil getLocationUtil() {
            return (LocationUtil) this.locationUtil.get();
        }

        @Override
        public void injectCloudNotificationHandler(CloudNotificationHandler handler) {
            injectCloudNotificationHandler2(handler);
        }

        @Override
        public void injectConversationsPresenter(ConversationsPresenter presenter) {
            injectConversationsPresenter2(presenter);
        }

        @Override
        public void injectOnboardingProfilePictureSelectionPresenter(OnboardingProfilePictureSelectionPresenter presenter) {
            injectOnboardingProfilePictureSelectionPresenter2(presenter);
        }

        @Override
        public void injectFeedDialogPresenter(FeedDialogPresenter presenter) {
            injectFeedDialogPresenter2(presenter);
        }

        @Override
        public void injectSearchFilterFragment(SearchFilterFragment fragment) {
            injectSearchFilterFragment2(fragment);
        }

        /**
         * Delegates to the helper that makes only the BaseActivity injections.
         */
        @Override
        public void injectOnboardingProfilePictureSelectionActivity(OnboardingProfilePictureSelectionActivity activity) {
            injectOnboardingProfilePictureSelectionActivity2(activity);
        }

        @Override
        public void injectOnboardingCommunitySelectionPresenter(OnboardingCommunitySelectionPresenter presenter) {
            injectOnboardingCommunitySelectionPresenter2(presenter);
        }

        @Override
        public void injectCommunitiesFragment(CommunitiesFragment fragment) {
            injectCommunitiesFragment2(fragment);
        }

        @Override
        public void injectCommunitiesPresenter(CommunitiesPresenter presenter) {
            injectCommunitiesPresenter2(presenter);
        }

        @Override
        public void injectMessagesFragment(MessagesFragment fragment) {
            injectMessagesFragment2(fragment);
        }

        @Override
        public void injectDeleteItemPresenter(DeleteItemPresenter presenter) {
            injectDeleteItemPresenter2(presenter);
        }

        @Override
        public void injectFeedFragment(FeedFragment fragment) {
            injectFeedFragment2(fragment);
        }

        @Override
        public void injectCommunitiesViewModel(CommunitiesViewModel model) {
            injectCommunitiesViewModel2(model);
        }

        /**
         * Delegates to the helper that also injects the shared BillingClient.
         */
        @Override
        public void injectUpgradeSubscriptionActivity(UpgradeSubscriptionActivity activity) {
            injectUpgradeSubscriptionActivity2(activity);
        }

        @Override
        public void injectPasswordResetPresenter(PasswordResetPresenter presenter) {
            injectPasswordResetPresenter2(presenter);
        }

        @Override
        public void injectMembershipDenialComposerPresenter(MembershipDenialComposerPresenter presenter) {
            injectMembershipDenialComposerPresenter2(presenter);
        }

        @Override
        public void injectVacationResponderPresenter(VacationResponderPresenter presenter) {
            injectVacationResponderPresenter2(presenter);
        }

        @Override
        public void injectCommunityPickerPresenter(CommunityPickerPresenter presenter) {
            injectCommunityPickerPresenter2(presenter);
        }

        @Override
        public void injectPrioritizedCategoriesPresenter(PrioritizedCategoriesPresenter presenter) {
            injectPrioritizedCategoriesPresenter2(presenter);
        }

        @Override
        public void injectAvatarPostingService(AvatarPostingService service) {
            injectAvatarPostingService2(service);
        }

        @Override
        public void injectReserveItemPresenter(ReserveItemPresenter presenter) {
            injectReserveItemPresenter2(presenter);
        }

        @Override
        public void injectCommentPostingService(CommentPostingService service) {
            injectCommentPostingService2(service);
        }

        /**
         * Delegates to the helper that casts the application binding.
         */
        @Override
        public void injectAuthenticationActivityPresenter(AuthenticationActivityPresenter presenter) {
            injectAuthenticationActivityPresenter2(presenter);
        }

        @Override
        public void injectOnboardingCommunityResultPresenter(OnboardingCommunityResultPresenter presenter) {
            injectOnboardingCommunityResultPresenter2(presenter);
        }

        @Override
        public void injectItemSellingSettingsPresenter(ItemSellingSettingsPresenter presenter) {
            injectItemSellingSettingsPresenter2(presenter);
        }

        /**
         * Delegates to the helper that sets only the EventBus.
         */
        @Override
        public void injectConversationQuickReplyActivity(ConversationQuickReplyActivity activity) {
            injectConversationQuickReplyActivity2(activity);
        }

        @Override
        public void injectItemSellingCommunityPresenter(ItemSellingCommunityPresenter presenter) {
            injectItemSellingCommunityPresenter2(presenter);
        }

        @Override
        public void injectCameraPresenter(CameraPresenter presenter) {
            injectCameraPresenter2(presenter);
        }

        @Override
        public void injectCommunityDetailsPresenter(CommunityDetailsPresenter presenter) {
            injectCommunityDetailsPresenter2(presenter);
        }

        /**
         * Delegates to the helper that builds a new GatekeeperUtils.
         */
        @Override
        public void injectGatekeeperPresenter(GatekeeperPresenter presenter) {
            injectGatekeeperPresenter2(presenter);
        }

        @Override
        public void injectMembershipListPresenter(MembershipListPresenter presenter) {
            injectMembershipListPresenter2(presenter);
        }

        @Override
        public void injectChangeNamePresenter(ChangeNamePresenter presenter) {
            injectChangeNamePresenter2(presenter);
        }

        @Override
        public void injectMyFriendsPresenter(MyFriendsPresenter presenter) {
            injectMyFriendsPresenter2(presenter);
        }

        @Override
        public void injectSettingsPresenter(SettingsPresenter presenter) {
            injectSettingsPresenter2(presenter);
        }

        @Override
        public void injectTransactionsPresenter(TransactionsPresenter presenter) {
            injectTransactionsPresenter2(presenter);
        }

        @Override
        public void injectCommunitySettingsPresenter(CommunitySettingsPresenter presenter) {
            injectCommunitySettingsPresenter2(presenter);
        }

        /**
         * Delegates to the helper that sets only a new WillingToTravelUtils.
         */
        @Override
        public void injectWillingToTravelPresenter(WillingToTravelPresenter presenter) {
            injectWillingToTravelPresenter2(presenter);
        }
    }
}

/*
 * Builds a per-activity dependency graph that fills the fields of screen presenters and one map
 * fragment, using objects taken from an ApplicationComponent and an activity value derived from an
 * ActivityModule. A caller gets a Builder from builder(), supplies both inputs, and calls build(),
 * which constructs ActivityComponentImpl and runs initialize to wire the providers. Each public
 * inject method then hands its target to a private method that sets fields one after another
 * through the matching MembersInjector. Application-level objects are fetched through component
 * accessors on every injection and null-checked each time. Small helpers are built anew per call,
 * while one feed injection service lives behind a DoubleCheck provider for the whole component.
 */
package com.gallarex.dagger;

import com.renlarex.hipyard.community.CommunitiesFragment_MembersInjector;
import com.renlarex.hipyard.communityselection.location.CommunitiesLocationMapFragment;
import com.renlarex.hipyard.communityselection.location.CommunitiesLocationMapFragment_MembersInjector;
import com.renlarex.hipyard.item.presenter.ItemActivityPresenter;
import com.renlarex.hipyard.item.presenter.ItemActivityPresenter_MembersInjector;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.service.PostingServiceWrapper;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.api.GallaRexApi;
import com.gallarex.application.ApplicationComponent;
import com.gallarex.authentication.presenter.LoginCredentialsPresenter;
import com.gallarex.authentication.presenter.LoginCredentialsPresenter_MembersInjector;
import com.gallarex.category.CategoriesSelectionPresenter;
import com.gallarex.category.CategoriesSelectionPresenter_MembersInjector;
import com.gallarex.category.items.CategoryItemsPresenter;
import com.gallarex.category.items.CategoryItemsPresenter_MembersInjector;
import com.gallarex.category.util.SearchCategoriesUtil;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.discussion.presenter.DiscussionPresenter;
import com.gallarex.discussion.presenter.DiscussionPresenter_MembersInjector;
import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.feed.presenter.FeedPresenter;
import com.gallarex.feed.presenter.FeedPresenter_MembersInjector;
import com.gallarex.item.details.presenter.ItemDetailsPresenter;
import com.gallarex.item.details.presenter.ItemDetailsPresenter_MembersInjector;
import com.gallarex.item.post.presenter.ImagePickerPresenter;
import com.gallarex.item.post.presenter.ImagePickerPresenter_MembersInjector;
import com.gallarex.item.post.presenter.PostItemsPresenter;
import com.gallarex.item.post.presenter.PostItemsPresenter_MembersInjector;
import com.gallarex.main.presenter.MainActivityPresenter;
import com.gallarex.main.presenter.MainActivityPresenter_MembersInjector;
import com.gallarex.main.presenter.SplashScreenPresenter;
import com.gallarex.main.presenter.SplashScreenPresenter_MembersInjector;
import com.gallarex.maxsold.MaxsoldFeedInjectionService;
import com.gallarex.maxsold.MaxsoldFeedInjectionService_Factory;
import com.gallarex.maxsold.MaxsoldListingsService;
import com.gallarex.member.changeavatar.presenter.ChangeAvatarActivityPresenter;
import com.gallarex.member.changeavatar.presenter.ChangeAvatarActivityPresenter_MembersInjector;
import com.gallarex.onboarding.communitylist.presenter.LocationSearchLoadingSplashPresenter;
import com.gallarex.onboarding.communitylist.presenter.LocationSearchLoadingSplashPresenter_MembersInjector;
import com.gallarex.onboarding.presenter.LandingActivityPresenter;
import com.gallarex.onboarding.presenter.LandingActivityPresenter_MembersInjector;
import com.gallarex.profile.presenter.UserItemsPresenter;
import com.gallarex.profile.presenter.UserItemsPresenter_MembersInjector;
import com.gallarex.settings.location.presenter.LocationSettingPresenter;
import com.gallarex.settings.location.presenter.LocationSettingPresenter_MembersInjector;
import com.gallarex.util.PermissionRequester;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Abstract so it is never instantiated; its only public entry point is builder(), and the object
 * callers actually receive is the private nested ActivityComponentImpl returned from
 * Builder.build(), typed as ActivityComponent.
 */
public abstract class DaggerActivityComponent {
    /**
     * Returns a brand-new Builder on every call, so builders are never shared between callers and
     * each activity can assemble its own component independently.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the two required inputs before a component can exist; the class is final and its
     * constructor private, so builder() is the only way to obtain one.
     */
    public static final class Builder {
        /**
         * Stays null until setActivityModule is called; build() refuses to proceed while it is
         * still null.
         */
        private ActivityModule activityModule;
        private ApplicationComponent applicationComponent;

        /**
         * Private so that instances come only from DaggerActivityComponent.builder().
         */
        private Builder() {
        }

        /**
         * Preconditions.checkNotNull throws a NullPointerException at once on a null module, so
         * the mistake shows up at the set call rather than later in build(). A second call simply
         * replaces the earlier module. It returns the same builder so calls can be chained.
         */
        public Builder setActivityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        /**
         * Same contract as setActivityModule: a null argument fails immediately with a
         * NullPointerException, a repeat call overwrites the stored component, and the builder is
         * returned for chaining.
         */
        public Builder setApplicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * Both setters must have been called first; checkBuilderRequirement throws an
         * IllegalStateException that names the missing class when a field is still null. For
         * example, setting only the module and then calling build() fails on the
         * ApplicationComponent check. Each call constructs a new ActivityComponentImpl, so calling
         * build() twice on one builder yields two components, each with its own feed injection
         * service.
         */
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new ActivityComponentImpl(activityModule, applicationComponent);
        }
    }

    /**
     * The working component. It keeps the two inputs for later injections and three raw Provider
     * fields wired in initialize. Because those providers are raw, values taken from them must be
     * cast, as happens when the feed presenter is injected.
     */
    private static final class ActivityComponentImpl implements ActivityComponent {
        /**
         * Supplies almost every dependency below. Its accessors are called again on each injection
         * instead of being stored here, so this class holds only the component reference, never
         * the objects it returns.
         */
        private final ApplicationComponent applicationComponent;
        /**
         * Raw provider that reads the API from the application component on every get; it is
         * assigned in initialize and serves only as an input to the feed injection service
         * factory.
         */
        private Provider apiProvider;
        /**
         * Memoizing provider: the first get() builds the service through its factory, and every
         * later get() on this component returns that same instance.
         */
        private Provider maxsoldFeedInjectionService;
        /**
         * Companion to apiProvider for the user store; it too exists only to feed the feed
         * injection service factory.
         */
        private Provider userStoreProvider;
        /**
         * Passed to ActivityModule_ProvideActivityFactory.create in every injection method that
         * sets an activity, so each of those calls works from this same module.
         */
        private final ActivityModule activityModule;

        private final ActivityComponentImpl self = this;

        /**
         * Both fields are assigned before initialize runs. The helper factories such as
         * createPermissionRequester read the applicationComponent field rather than the
         * constructor parameters, so that field has to be set before any injection happens.
         */
        private ActivityComponentImpl(ActivityModule activityModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.activityModule = activityModule;
            initialize(activityModule, applicationComponent);
        }

        /**
         * Builds a new PermissionRequester from the application context on each call, with no
         * caching. Five injection methods call it, so the ChangeAvatar, ImagePicker,
         * LocationSetting, LocationSearchLoadingSplash and CommunitiesLocationMap targets each
         * receive a separate instance.
         */
        private PermissionRequester createPermissionRequester() {
            return new PermissionRequester(Preconditions.checkNotNullFromComponent(applicationComponent.getContext()));
        }

        /**
         * Wraps the application's SharedPreferences in a fresh SearchCategoriesUtil per call;
         * CategoriesSelectionPresenter and PostItemsPresenter therefore hold separate utilities
         * that read from the same preferences object.
         */
        private SearchCategoriesUtil createSearchCategoriesUtil() {
            return new SearchCategoriesUtil(Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()));
        }

        /**
         * Java evaluates the arguments left to right, so a FirebaseConfig is built first (reading
         * context and Gson), then the prefs util and the event tracker are fetched. If getContext
         * returns null, the NullPointerException is thrown before the prefs util accessor is ever
         * called. Only the login presenter uses this service.
         */
        private SpamDetectionService createSpamDetectionService() {
            return new SpamDetectionService(createFirebaseConfig(), Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()), Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
        }

        /**
         * Built from the application object each time it is called; only MainActivityPresenter
         * receives one.
         */
        private AmazonTamHelper createAmazonTamHelper() {
            return new AmazonTamHelper(Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
        }

        /**
         * Combines the shared preferences and the API client into a new FcmTokenUtil per call;
         * MainActivityPresenter is its only consumer.
         */
        private FcmTokenUtil createFcmTokenUtil() {
            return new FcmTokenUtil(Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()), Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
        }

        /**
         * Not cached: every SpamDetectionService gets its own FirebaseConfig built from the
         * context and Gson instance that the application component supplies.
         */
        private FirebaseConfig createFirebaseConfig() {
            return new FirebaseConfig(Preconditions.checkNotNullFromComponent(applicationComponent.getContext()), Preconditions.checkNotNullFromComponent(applicationComponent.getGson()));
        }

        /**
         * Built fresh for each CategoryItemsPresenter injection, unlike the feed injection
         * service, which is held once per component. Two category screens in one activity
         * therefore hold two separate listings services.
         */
        private MaxsoldListingsService createMaxsoldListingsService() {
            return new MaxsoldListingsService(Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()), Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
        }

        /**
         * The order matters: both providers must be assigned before the factory is created from
         * them, or the factory would capture null providers. Nothing here calls get(), so no
         * application object is fetched yet, and a null accessor result cannot surface during
         * build(). The activity module parameter is not used in this method.
         */
        private void initialize(final ActivityModule activityModuleParam, final ApplicationComponent applicationComponentParam) {
            // ApiProvider reads getGallaRexApi lazily on each get rather than fetching the API
            // now.
            this.apiProvider = new ApiProvider(applicationComponentParam);
            this.userStoreProvider = new UserStoreProvider(applicationComponentParam);
            // One feed injection service is shared for the lifetime of this component
            this.maxsoldFeedInjectionService = DoubleCheck.provider(MaxsoldFeedInjectionService_Factory.create(apiProvider, userStoreProvider));
        }

        /**
         * Sets six fields in order. If any accessor returns null, checkNotNullFromComponent throws
         * a NullPointerException and the fields after it are left unset, so the presenter stays
         * partly injected. The same holds in every injection method below.
         */
        private CategoriesSelectionPresenter injectCategoriesSelectionPresenterMembers(CategoriesSelectionPresenter instance) {
            CategoriesSelectionPresenter_MembersInjector.injectStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getCategoryStore()));
            CategoriesSelectionPresenter_MembersInjector.injectTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            CategoriesSelectionPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            // The search utility is created fresh for this presenter instead of coming from the
            // application component.
            CategoriesSelectionPresenter_MembersInjector.injectSearchCategoriesUtil(instance, createSearchCategoriesUtil());
            CategoriesSelectionPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            CategoriesSelectionPresenter_MembersInjector.injectRecentSearchManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getRecentSearchManager()));
            return instance;
        }

        /**
         * Sets twelve fields, starting with the activity value built from activityModule. The rest
         * come from application component accessors, except the listings service, which is
         * constructed new.
         */
        private CategoryItemsPresenter injectCategoryItemsPresenterMembers(CategoryItemsPresenter instance) {
            CategoryItemsPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            CategoryItemsPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            CategoryItemsPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            CategoryItemsPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            CategoryItemsPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            CategoryItemsPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            CategoryItemsPresenter_MembersInjector.injectDataRepository(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDataRepository()));
            CategoryItemsPresenter_MembersInjector.injectHipYardApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            CategoryItemsPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            CategoryItemsPresenter_MembersInjector.injectRecentSearchManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getRecentSearchManager()));
            CategoryItemsPresenter_MembersInjector.injectCategoryVisitManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getCategoryVisitManager()));
            // A new listings service per injection, as built by createMaxsoldListingsService from
            // the API and user store accessors.
            CategoryItemsPresenter_MembersInjector.injectMaxsoldListingsService(instance, createMaxsoldListingsService());
            return instance;
        }

        /**
         * Sets four fields. The permission requester is created new and the activity value is
         * derived from the module, while the preferences and the tracker come from the application
         * component.
         */
        private ChangeAvatarActivityPresenter injectChangeAvatarActivityPresenterMembers(ChangeAvatarActivityPresenter instance) {
            ChangeAvatarActivityPresenter_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()));
            ChangeAvatarActivityPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            ChangeAvatarActivityPresenter_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            ChangeAvatarActivityPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            return instance;
        }

        /**
         * The target here is a fragment rather than a presenter. The CommunitiesFragment injector
         * is used for the user store and the event bus, and this class's own injector adds the
         * permission requester, so the call has to accept this fragment through its
         * CommunitiesFragment type.
         */
        private CommunitiesLocationMapFragment injectCommunitiesLocationMapFragmentMembers(CommunitiesLocationMapFragment instance) {
            CommunitiesFragment_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            CommunitiesFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            CommunitiesLocationMapFragment_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            return instance;
        }

        /**
         * Sets seven fields. Apart from the activity value, every one is pulled from the
         * application component.
         */
        private DiscussionPresenter injectDiscussionPresenterMembers(DiscussionPresenter instance) {
            DiscussionPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            DiscussionPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            DiscussionPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            DiscussionPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            DiscussionPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            DiscussionPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            DiscussionPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            return instance;
        }

        /**
         * The only injection method that draws from the component-scoped feed injection service.
         * Its other eight fields come from application component accessors or from the activity
         * module.
         */
        private FeedPresenter injectFeedPresenterMembers(FeedPresenter instance) {
            FeedPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            FeedPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            FeedPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            FeedPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            FeedPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            FeedPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            FeedPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            FeedPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            // The cast is needed because the field is a raw Provider. Every FeedPresenter injected
            // by this component receives the same service instance, while a component built
            // separately holds its own.
            FeedPresenter_MembersInjector.injectMaxsoldFeedInjectionService(instance, (MaxsoldFeedInjectionService) maxsoldFeedInjectionService.get());
            return instance;
        }

        /**
         * Sets the same four kinds of fields as the avatar presenter: preferences, tracker, a
         * fresh permission requester and the activity value.
         */
        private ImagePickerPresenter injectImagePickerPresenterMembers(ImagePickerPresenter instance) {
            ImagePickerPresenter_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()));
            ImagePickerPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            ImagePickerPresenter_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            ImagePickerPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            return instance;
        }

        /**
         * The injector names differ here (injectApi, injectBus), but the values come from the same
         * getGallaRexApi and getEventBus accessors that other presenters use.
         */
        private ItemActivityPresenter injectItemActivityPresenterMembers(ItemActivityPresenter instance) {
            ItemActivityPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            ItemActivityPresenter_MembersInjector.injectApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            ItemActivityPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            ItemActivityPresenter_MembersInjector.injectItemBumpManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getItemBumpManager()));
            ItemActivityPresenter_MembersInjector.injectBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            ItemActivityPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            return instance;
        }

        /**
         * Sets ten fields. It is one of the few targets that also receives the raw context via
         * getContext, alongside the application object.
         */
        private ItemDetailsPresenter injectItemDetailsPresenterMembers(ItemDetailsPresenter instance) {
            ItemDetailsPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            ItemDetailsPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            ItemDetailsPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            ItemDetailsPresenter_MembersInjector.injectApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            ItemDetailsPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            ItemDetailsPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            ItemDetailsPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            ItemDetailsPresenter_MembersInjector.injectItemBumpManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getItemBumpManager()));
            ItemDetailsPresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getContext()));
            ItemDetailsPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            return instance;
        }

        /**
         * The smallest injection: only the tracker and the identities helper are set, and no
         * activity value is provided.
         */
        private LandingActivityPresenter injectLandingActivityPresenterMembers(LandingActivityPresenter instance) {
            LandingActivityPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            LandingActivityPresenter_MembersInjector.injectIdentitiesTrackerHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getIdentitiesTrackerHelper()));
            return instance;
        }

        /**
         * Sets six fields, combining location utilities from the application component with a new
         * permission requester and the activity value.
         */
        private LocationSearchLoadingSplashPresenter injectLocationSearchLoadingSplashPresenterMembers(LocationSearchLoadingSplashPresenter instance) {
            LocationSearchLoadingSplashPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            LocationSearchLoadingSplashPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            LocationSearchLoadingSplashPresenter_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()));
            LocationSearchLoadingSplashPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            LocationSearchLoadingSplashPresenter_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            LocationSearchLoadingSplashPresenter_MembersInjector.injectLocationUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getLocationUtil()));
            return instance;
        }

        /**
         * Sets eight fields. It shares the location util and the user store with the splash flows,
         * and it receives its own permission requester.
         */
        private LocationSettingPresenter injectLocationSettingPresenterMembers(LocationSettingPresenter instance) {
            LocationSettingPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            LocationSettingPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            LocationSettingPresenter_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPreferences()));
            LocationSettingPresenter_MembersInjector.injectPermissionRequester(instance, createPermissionRequester());
            LocationSettingPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            LocationSettingPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            LocationSettingPresenter_MembersInjector.injectLocationUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getLocationUtil()));
            LocationSettingPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            return instance;
        }

        /**
         * Sets eight fields, including the build context and the face detection processor from the
         * application component.
         */
        private LoginCredentialsPresenter injectLoginCredentialsPresenterMembers(LoginCredentialsPresenter instance) {
            LoginCredentialsPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            LoginCredentialsPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            LoginCredentialsPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            LoginCredentialsPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            LoginCredentialsPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            LoginCredentialsPresenter_MembersInjector.injectBuildContext(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getBuildContext()));
            // Each login presenter receives its own SpamDetectionService, and with it a separate
            // FirebaseConfig.
            LoginCredentialsPresenter_MembersInjector.injectSpamDetectionService(instance, createSpamDetectionService());
            LoginCredentialsPresenter_MembersInjector.injectFaceDetectionProcessor(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getFaceDetectionProcessor()));
            return instance;
        }

        /**
         * The largest injection, setting fifteen fields. Two of them, the FCM token util and the
         * ad helper, are built new per call, and the billing client and usage tracker come from
         * the application component.
         */
        private MainActivityPresenter injectMainActivityPresenterMembers(MainActivityPresenter instance) {
            MainActivityPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            MainActivityPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            MainActivityPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            MainActivityPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            MainActivityPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            MainActivityPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            MainActivityPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            MainActivityPresenter_MembersInjector.injectCoachTipUtils(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getCoachTipUtils()));
            MainActivityPresenter_MembersInjector.injectIdentitiesTrackerHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getIdentitiesTrackerHelper()));
            // A fresh token util wired to the shared preferences and the API client.
            MainActivityPresenter_MembersInjector.injectFcmTokenUtil(instance, createFcmTokenUtil());
            MainActivityPresenter_MembersInjector.injectRecentSearchManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getRecentSearchManager()));
            MainActivityPresenter_MembersInjector.injectAmazonTamHelper(instance, createAmazonTamHelper());
            MainActivityPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            MainActivityPresenter_MembersInjector.injectUsageTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUsageTracker()));
            MainActivityPresenter_MembersInjector.injectBillingClient(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getBillingClient()));
            return instance;
        }

        /**
         * Sets ten fields, including a new search utility and a posting wrapper created on the
         * spot.
         */
        private PostItemsPresenter injectPostItemsPresenterMembers(PostItemsPresenter instance) {
            PostItemsPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            PostItemsPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            PostItemsPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            PostItemsPresenter_MembersInjector.injectSharedPrefsUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSharedPrefsUtil()));
            PostItemsPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            PostItemsPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            PostItemsPresenter_MembersInjector.injectSearchCategoriesUtil(instance, createSearchCategoriesUtil());
            PostItemsPresenter_MembersInjector.injectCategoryStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getCategoryStore()));
            PostItemsPresenter_MembersInjector.injectDataRepository(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDataRepository()));
            // Built with its no-argument constructor, so nothing from either input goes into it.
            PostItemsPresenter_MembersInjector.injectPostingServiceWrapper(instance, new PostingServiceWrapper());
            return instance;
        }

        /**
         * Sets only the user store, the activity value and the location util.
         */
        private SplashScreenPresenter injectSplashScreenPresenterMembers(SplashScreenPresenter instance) {
            SplashScreenPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            SplashScreenPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            SplashScreenPresenter_MembersInjector.injectLocationUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getLocationUtil()));
            return instance;
        }

        /**
         * Sets ten fields. Both the application field and the hipYardApplication field are filled.
         */
        private UserItemsPresenter injectUserItemsPresenterMembers(UserItemsPresenter instance) {
            UserItemsPresenter_MembersInjector.injectApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            UserItemsPresenter_MembersInjector.injectActivity(instance, ActivityModule_ProvideActivityFactory.create(activityModule));
            UserItemsPresenter_MembersInjector.injectGallaRexApi(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi()));
            UserItemsPresenter_MembersInjector.injectUserStore(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore()));
            UserItemsPresenter_MembersInjector.injectDataRepository(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDataRepository()));
            UserItemsPresenter_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventBus()));
            UserItemsPresenter_MembersInjector.injectEventTracker(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventTracker()));
            UserItemsPresenter_MembersInjector.injectItemBumpManager(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getItemBumpManager()));
            // hipYardApplication and application are both filled from the same getHipYardApplication()
            // accessor.
            UserItemsPresenter_MembersInjector.injectHipYardApplication(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getHipYardApplication()));
            UserItemsPresenter_MembersInjector.injectAdRequester(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getAdRequester()));
            return instance;
        }

        /**
         * Each public inject method forwards to its private counterpart and discards the returned
         * instance, since the fields are set on the caller's own object.
         */
        @Override
        public void injectSplashScreenPresenter(SplashScreenPresenter splashScreenPresenter) {
            injectSplashScreenPresenterMembers(splashScreenPresenter);
        }

        @Override
        public void injectCommunitiesLocationMapFragment(CommunitiesLocationMapFragment communitiesLocationMapFragment) {
            injectCommunitiesLocationMapFragmentMembers(communitiesLocationMapFragment);
        }

        @Override
        public void injectLocationSettingPresenter(LocationSettingPresenter locationSettingPresenter) {
            injectLocationSettingPresenterMembers(locationSettingPresenter);
        }

        @Override
        public void injectMainActivityPresenter(MainActivityPresenter mainActivityPresenter) {
            injectMainActivityPresenterMembers(mainActivityPresenter);
        }

        /**
         * Injecting a second FeedPresenter through this component gives it the service already
         * created for the first.
         */
        @Override
        public void injectFeedPresenter(FeedPresenter feedPresenter) {
            injectFeedPresenterMembers(feedPresenter);
        }

        @Override
        public void injectImagePickerPresenter(ImagePickerPresenter imagePickerPresenter) {
            injectImagePickerPresenterMembers(imagePickerPresenter);
        }

        @Override
        public void injectUserItemsPresenter(UserItemsPresenter userItemsPresenter) {
            injectUserItemsPresenterMembers(userItemsPresenter);
        }

        /**
         * Any NullPointerException from an accessor propagates out of this call to the caller.
         */
        @Override
        public void injectLoginCredentialsPresenter(LoginCredentialsPresenter loginCredentialsPresenter) {
            injectLoginCredentialsPresenterMembers(loginCredentialsPresenter);
        }

        @Override
        public void injectItemDetailsPresenter(ItemDetailsPresenter itemDetailsPresenter) {
            injectItemDetailsPresenterMembers(itemDetailsPresenter);
        }

        @Override
        public void injectCategoryItemsPresenter(CategoryItemsPresenter categoryItemsPresenter) {
            injectCategoryItemsPresenterMembers(categoryItemsPresenter);
        }

        @Override
        public void injectItemActivityPresenter(ItemActivityPresenter itemActivityPresenter) {
            injectItemActivityPresenterMembers(itemActivityPresenter);
        }

        @Override
        public void injectPostItemsPresenter(PostItemsPresenter postItemsPresenter) {
            injectPostItemsPresenterMembers(postItemsPresenter);
        }

        @Override
        public void injectLocationSearchLoadingSplashPresenter(LocationSearchLoadingSplashPresenter locationSearchLoadingSplashPresenter) {
            injectLocationSearchLoadingSplashPresenterMembers(locationSearchLoadingSplashPresenter);
        }

        @Override
        public void injectCategoriesSelectionPresenter(CategoriesSelectionPresenter categoriesSelectionPresenter) {
            injectCategoriesSelectionPresenterMembers(categoriesSelectionPresenter);
        }

        @Override
        public void injectLandingActivityPresenter(LandingActivityPresenter landingActivityPresenter) {
            injectLandingActivityPresenterMembers(landingActivityPresenter);
        }

        @Override
        public void injectDiscussionPresenter(DiscussionPresenter discussionPresenter) {
            injectDiscussionPresenterMembers(discussionPresenter);
        }

        /**
         * Last of the forwarding methods; like the others, it performs no extra work beyond the
         * member injection.
         */
        @Override
        public void injectChangeAvatarActivityPresenter(ChangeAvatarActivityPresenter changeAvatarActivityPresenter) {
            injectChangeAvatarActivityPresenterMembers(changeAvatarActivityPresenter);
        }

        /**
         * A static nested class, so it holds only the application component and not the outer
         * instance. It caches nothing itself; reuse comes from the DoubleCheck wrapper built in
         * initialize.
         */
        private static final class ApiProvider implements Provider<GallaRexApi> {
            private final ApplicationComponent applicationComponent;

            ApiProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override
            public GallaRexApi get() {
                // Null-checked on every call. A null API surfaces the first time the feed
                // injection service is requested, not while the component is being built.
                return Preconditions.checkNotNullFromComponent(applicationComponent.getGallaRexApi());
            }
        }

        /**
         * Mirrors ApiProvider for the user store: a live lookup on each get, with memoization left
         * to the DoubleCheck wrapper.
         */
        private static final class UserStoreProvider implements Provider<UserStore> {
            private final ApplicationComponent applicationComponent;

            UserStoreProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override
            public UserStore get() {
                // Throws a NullPointerException when the application component yields no user
                // store; this is reached only through the feed service factory.
                return Preconditions.checkNotNullFromComponent(applicationComponent.getUserStore());
            }
        }
    }
}

/*
 * Drives the app's main screen. It picks the community to open from an explicit id, the saved
 * preferences, the user store or the member's home community, routes any deep link, loads that
 * community and lets an OnboardingController decide what the view shows. The tab methods switch
 * the view's content, toolbar title and visibility flags, and log analytics events. Attaching the
 * view also registers on the event bus, starts the transfer service, checks subscription status
 * and, at most once per interval, queries billing so that an unrecorded purchase is submitted. Bus
 * handlers react to community, membership, item, badge and avatar events, and onDestroy
 * unregisters them.
 */
package com.gallarex.main.presenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import bolts.AppLinkResolver;
import bolts.WebViewAppLinkResolver;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.event.LeaveCommunityEvent;
import com.renlarex.hipyard.community.event.SwitchCommunityEvent;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.item.api.PostItemData;
import com.renlarex.hipyard.member.MembershipValidator;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;
import com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent;
import com.renlarex.hipyard.service.VSTransferService;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.gallarex.ads.AdRequester;
import com.gallarex.ads.AmazonSlotUUID;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.IdentitiesTrackerHelper;
import com.gallarex.api.GallaRexApi;
import com.gallarex.application.ServiceStartHelper;
import com.gallarex.arch.BasePresenter;
import com.gallarex.deeplink.AppLinksContinuation;
import com.gallarex.deeplink.DeeplinkRouteParser;
import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.help.CoachTipUtils;
import com.gallarex.main.view.MainActivityView;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.PublicStore;
import com.gallarex.model.UserSubscriptionResponse;
import com.gallarex.model.response.SubscriptionStatusResponse;
import com.gallarex.onboarding.OnboardingController;
import com.gallarex.profile.event.UpdateProfilePictureEvent;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.reviewreminder.view.ReviewReminderActivity;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fields without initializers are dereferenced directly in onViewAttached and the tab methods, so
 * they must be assigned before the view attaches.
 */
public class MainActivityPresenter extends BasePresenter<MainActivityView> {
    UserStore userStore;
    SharedPrefsUtil sharedPrefs;
    GallaRexApi api;
    EventBus eventBus;
    HipYardApplication application;
    Activity activity;
    CoachTipUtils coachTipUtils;
    IdentitiesTrackerHelper identitiesTracker;
    FcmTokenUtil fcmTokenUtil;
    RecentSearchManager recentSearchManager;
    AmazonTamHelper amazonTamHelper;
    /**
     * Set only by setCurrentCommunity: the status of the chosen community's membership, or null
     * when that community carries no membership.
     */
    Membership.Status membershipStatus;
    AdRequester adRequester;
    UsageTracker usageTracker;
    BillingClient billingClient;

    /**
     * The community chosen by the last successful load, switch event or showCommunity fallback. It
     * stays null until one of these happens, and showSelectedCommunityTab and showCommunityMenu
     * read it.
     */
    private Community community;
    private OnboardingController onboardingController;
    private ServiceStartHelper serviceStartHelper;
    EventTracker eventTracker;
    /**
     * One day, which is 86,400,000 ms: the minimum gap between two billing queries made from
     * onViewAttached.
     */
    private long subscriptionCheckInterval = TimeUnit.DAYS.toMillis(1);

    /**
     * History results are ignored. The history query is issued alongside queryPurchasesAsync.
     */
    private final PurchaseHistoryResponseListener purchaseHistoryListener =
            (billingResult, purchaseHistoryRecords) -> { };

    /**
     * Forwards the current subscription purchases to onPurchasesResponse. The billing result is
     * passed on but never inspected.
     */
    private final PurchasesResponseListener purchasesListener =
            (billingResult, purchases) -> {
                onPurchasesResponse(billingResult, purchases);
            };

    /**
     * The id of the community being shown. It may be null or empty until onViewAttached resolves
     * it, a SwitchCommunityEvent replaces it, and the leave and membership handlers compare
     * against it.
     */
    String communityId;
    private final Uri deeplinkUri;

    /**
     * Either argument may be absent. An empty id is resolved when the view attaches, and a null
     * URI means the normal start page opens instead of a deep link.
     */
    public MainActivityPresenter(String communityId, Uri deeplinkUri) {
        this.communityId = communityId;
        this.deeplinkUri = deeplinkUri;
    }

    /**
     * Runs when the notifications tab opens, removing the notification posted with id 1.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    private void handleUri(Uri uri) {
        // Only the "gallarex" scheme is routed in-app. Any other URI is resolved as an app link
        // in the background while the feed of the current community id opens.
        if (uri.getScheme().equals("gallarex")) {
            handleGallarexUri(uri);
        } else {
            eventTracker.trackDeeplinkOpen(uri);
            AppLinkResolver appLinkResolver = new WebViewAppLinkResolver(activity);
            // Resolution and navigation continue in AppLinksContinuation with the activity and the
            // original URI. Because it runs in the background, the feed opens without waiting for
            // it.
            appLinkResolver.getAppLinkFromUrlInBackground(uri).continueWith(new AppLinksContinuation(activity, uri));
            // Uses the presenter's communityId rather than anything parsed from the URI.
            openCommunity(communityId, 0);
        }
    }

    /**
     * Supports two path shapes. With three or more segments, DeeplinkRouteParser supplies the
     * community id and segment index 2 picks the sub-page. With one or two segments, segment 0
     * names a top-level area, which opens in the presenter's own community. Example: segments [a,
     * b, "discussions"] lead to openCommunityPage(id, 0, 2) and then showDiscussions.
     */
    private void handleGallarexUri(Uri uri) {
        if (uri.getPathSegments().size() >= 3) {
            String communityId = DeeplinkRouteParser.getCommunityId(uri);
            String subPageSegment = uri.getPathSegments().get(2);
            switch (subPageSegment) {
                case "feed":
                    openCommunity(communityId, 0);
                    break;
                case "categories":
                    openCommunityPage(communityId, 0, 1);
                    break;
                case "discussions":
                    openCommunityPage(communityId, 0, 2);
                    break;
                // An unknown sub-page falls back to the community's feed.
                default:
                    openCommunity(communityId, 0);
                    break;
            }
        } else if (uri.getPathSegments().size() >= 1) {
            String primarySegment = uri.getPathSegments().get(0);
            switch (primarySegment) {
                case "conversations":
                    openCommunity(communityId, 3);
                    break;
                case "store":
                    // The feed opens first, and the store is then shown over it once it has
                    // loaded, but only when the URI yields a store id.
                    openCommunity(communityId, 0);
                    String storeId = DeeplinkRouteParser.getStoreId(uri);
                    if (!TextUtils.isEmpty(storeId)) {
                        addDisposable(api.getPublicStore(storeId).observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<PublicStore>() {
                                    @Override public void onSuccess(PublicStore publicStore) {
                                        getView().showPublicStore(publicStore);
                                    }

                                    @Override public void onError(Throwable e) {
                                        // A failed store fetch is only logged, and the feed stays
                                        // open.
                                        Timber.d(e, "Error fetching user public store: %s", storeId);
                                    }
                                }));
                    }
                    break;
                case "notifications":
                    openCommunity(communityId, 1);
                    break;
            }
        }
    }

    /**
     * Returns true when the install and last-update times differ, meaning the app has been updated
     * since it was installed. A failed package lookup also counts as updated, so
     * showOnboardingHints does not suppress the hints in that case.
     */
    private boolean hasBeenUpdated() {
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Compares only the first element of each list. The caller guarantees that purchases is
     * non-empty, so get(0) is safe here. With no server subscription the purchase is always
     * submitted. Example: server transaction "A" and order id "B" lead to a submit, while "A" and
     * "A" do not.
     */
    private void processPurchases(List<? extends Purchase> purchases, List<UserSubscriptionResponse> userSubscriptions) {
        if (!userSubscriptions.isEmpty()) {
            Purchase newPurchase = purchases.get(0);

            String existingSubscriptionId = userSubscriptions.get(0).getTransactionId();

            // Only resubmit when the server does not know this purchase yet
            if (!existingSubscriptionId.equals(newPurchase.getOrderId())) {
                submitPurchase(newPurchase);
            }
        } else {
            submitPurchase(purchases.get(0));
        }
    }

    private void onPurchasesResponse(BillingResult billingResult, List<? extends Purchase> purchases) {
        // Returning early on an empty list keeps processPurchases from calling get(0) on nothing.
        if (purchases.isEmpty()) {
            return;
        }
        // Requires a signed-in user. A failed subscription lookup is swallowed, so nothing is
        // submitted and the next attempt waits for the next interval.
        addDisposable(api.getUserSubscriptions(userStore.getUser().id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userSubscriptions -> processPurchases(purchases, userSubscriptions),
                        throwable -> { }));
    }

    private void trackIdentity() {
        identitiesTracker.identify(userStore.getUser().getId());
    }

    /**
     * The community must be non-null, since its membership is read at once.
     */
    private void setCurrentCommunity(Community community) {
        this.community = community;

        if (this.community.getMembership() != null) {
            membershipStatus = this.community.getMembership().getStatus();
        } else {
            membershipStatus = null;
        }
    }

    private void openCommunity(String communityId, int page) {
        // A subPage of -1 matches neither 1 nor 2, so only the page switch in onCommunitySelected
        // applies.
        openCommunityPage(communityId, page, -1);
    }

    /**
     * A null argument falls back to the store's current community and also becomes the field. If
     * the store has none either, the method returns without touching the view.
     */
    private void showCommunity(Community communityToShow) {
        if (communityToShow == null) {
            if (userStore.getCurrentCommunity() == null) {
                return;
            }
            communityToShow = userStore.getCurrentCommunity();
            community = communityToShow;
        }

        // The application-wide community is replaced only when the store has none or the saved id
        // differs. Reopening the already saved community therefore does not set it again.
        if (!userStore.hasCommunity() || !communityToShow.getId().equals(sharedPrefs.getCurrentCommunityId())) {
            application.setCurrentCommunity(communityToShow);
        }
        getView().displayCommunity(communityToShow);
    }

    private void submitPurchase(Purchase subscriptionPurchase) {
        long millis = subscriptionPurchase.getPurchaseTime();
        int purchaseState = subscriptionPurchase.getPurchaseState();

        // Only purchases in the PURCHASED state are sent, and pending or other states are skipped.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Both times are taken in UTC. plusMonths adds one calendar month and clamps to the
            // month's end, so a purchase on the 31st followed by a 30-day month expires on the
            // 30th. ISO_LOCAL_DATE_TIME writes them without a zone, for example "…T10:15:30".
            ZonedDateTime purchaseDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.of("UTC"));
            ZonedDateTime purchaseExpiration = purchaseDateTime.plusMonths(1);
            DateTimeFormatter formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
            String purchaseDateString = formatter.format(purchaseDateTime);
            String purchaseExpirationString = formatter.format(purchaseExpiration);
            String subscriptionId = subscriptionPurchase.getOrderId();
            String productId = subscriptionPurchase.getOriginalJson();
            // The response and any error are both ignored. No state changes after the submit.
            addDisposable(api.submitSubscription(userStore.getUser().id,
                    "1005",
                    subscriptionId,
                    purchaseDateString, purchaseExpirationString, productId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userSubscriptionResponse -> {
                    }, e -> {
                    }));
        }
    }

    /**
     * Saves the server's active flag to preferences. When the subscription is inactive, the Amazon
     * TAM helper is initialized for ads. Errors are only logged, so the stored flag keeps its
     * previous value.
     */
    public void checkSubscriptionStatus() {
        addDisposable(api.getSubscriptionStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SubscriptionStatusResponse>() {
            @Override
            public void onSuccess(SubscriptionStatusResponse subscriptionStatusResponse) {
                boolean isSubscriptionActive = subscriptionStatusResponse.getData().getActive();
                if (isSubscriptionActive) {
                    FirebaseInAppMessaging.getInstance().i(true);
                }
                sharedPrefs.setSubscriptionActive(isSubscriptionActive);
                if (!isSubscriptionActive) {
                    amazonTamHelper.initialize(activity);
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e);
            }
        }));
    }

    public void showTitle(String title) {
        getView().showTitle(title);
    }

    public void showMessagesTab() {
        // The messages tab hides the toolbar actions and the community switcher, so no community
        // title is shown.
        getView().showMessages();
        getView().setToolbarTitle(application.getString(R.string.bottom_bar_messages), false);
        getView().setToolbarActionsVisible(false);
        getView().setCommunitySwitcherVisible(false);
        eventTracker.trackViewMessagesClick();
    }

    /**
     * The order matters. The community id is resolved first, because both the deep link and the
     * plain start read it. The page is opened before the bus is registered. With no deep link,
     * tabId is passed as the sub-page of page 0, so 1 shows categories and 2 shows discussions.
     */
    public void onViewAttached(Bundle savedInstanceState, int tabId, MainActivityView view) {
        super.attachView(savedInstanceState, view);

        if (TextUtils.isEmpty(communityId)) {
            if (!TextUtils.isEmpty(sharedPrefs.getCurrentCommunityId())) {
                communityId = sharedPrefs.getCurrentCommunityId();
            } else if (userStore.hasCommunity()) {
                communityId = userStore.getCurrentCommunity().getId();
            } else {
                // A member who just signed in: the home community, where it is a valid one.
                Community home = new Community(userStore.getUser().homeCommunityId);
                Community community = MembershipValidator.isValid(userStore.getUser(), home)
                        ? home : userStore.getFirstValidCommunity();
                // Ends as null when neither the home community nor any other is valid.
                // openCommunityPage then takes the empty-id path and lets onboarding resolve with
                // no community.
                communityId = community != null ? community.getId() : null;
            }
        }

        if (deeplinkUri != null) {
            Timber.d("Url: %s", deeplinkUri.toString());
            handleUri(deeplinkUri);
        } else {
            openCommunityPage(communityId, 0, tabId);
        }
        eventBus.register(this);
        trackIdentity();
        usageTracker.trackAppOpen();
        if (usageTracker.shouldShowReviewReminder()) {
            ReviewReminderActivity.start(activity);
        }

        // start transfer service
        Intent intent = new Intent(application.getApplicationContext(), VSTransferService.class);
        // Below API 28 the service is started directly. On 28 and later, ServiceStartHelper is
        // used and kept, so that onDestroy can stop it.
        if (Build.VERSION.SDK_INT < 28) {
            application.getApplicationContext().startService(intent);
        } else {
            serviceStartHelper = new ServiceStartHelper(application.getApplicationContext(), intent);
            serviceStartHelper.start();
        }

        checkSubscriptionStatus();

        long now = System.currentTimeMillis();
        // Example: with a last check time of 0 the condition holds on the first launch. The time
        // is saved before the async results arrive, so a failed query is not retried until a full
        // day has passed.
        if (sharedPrefs.getLastPurchaseCheckTime() < now - subscriptionCheckInterval) {
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, purchaseHistoryListener);
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesListener);
            sharedPrefs.setLastPurchaseCheckTime(now);
        }
    }

    public void onNewUri(Uri url) {
        handleUri(url);
    }

    public void showFeedTab() {
        // Opening the feed hides the first tip and marks it shown, then shows the second tip if it
        // is still due.
        getView().showFirstCoachTip(false, 0);
        coachTipUtils.setFirstTipShown(true);
        if (coachTipUtils.shouldShowSecondTip()) { getView().showSecondCoachTip(true, 500); }
    }

    public void hideFeedTab() {
        // Leaving the feed hides the second tip and records it as shown, so it does not return.
        getView().showSecondCoachTip(false, 0);
        coachTipUtils.setSecondTipShown(true);
    }

    public void refreshContent() {
        getView().refreshContent();
    }

    public void showSelectedCommunityTab() {
        // With a null field, showCommunity loads the store's current community into the field, so
        // the title check below can still succeed.
        showCommunity(community);

        if (community != null) {
            getView().setToolbarTitle(community.getName(), true);
        }
        getView().setToolbarActionsVisible(false);
        getView().setCommunitySwitcherVisible(true);
        eventTracker.trackViewHomeClick();
    }

    public void showProfileTab() {
        getView().showProfile();
        getView().setToolbarTitle(application.getString(R.string.bottom_bar_me), false);
        getView().setToolbarActionsVisible(true);
        getView().setCommunitySwitcherVisible(false);
        eventTracker.trackViewMeClick();
    }

    public void showNotificationsTab() {
        getView().showNotifications();
        getView().setToolbarTitle(application.getString(R.string.bottom_bar_notifications), false);
        getView().setToolbarActionsVisible(true);
        getView().setCommunitySwitcherVisible(false);
        cancelNotification();
    }

    public void clearRecentSearches() {
        recentSearchManager.clearAll();
    }

    public void showPendingPopup(String communityName) {
        // Inserts the member's first name into the resource string. The community name goes to the
        // dialog separately.
        String pendingMessage = String.format(application.getString(R.string.admin_request_join_multiple_community),
                userStore.getUser().getFirstName());
        eventTracker.trackPendingInfoShown("pending_popup");
        getView().showPendingDialog(communityName, pendingMessage);
    }

    public void trackPendingPopupView() {
        eventTracker.trackPendingLinkClick("pending_popup");
    }

    /**
     * fabState only feeds the analytics event. The menu is built from the current community field.
     */
    public void showCommunityMenu(int fabState) {
        getView().showPostMenu(community);
        eventTracker.trackPostItemNewClick(fabState);
    }

    @Subscribe
    public void onEvent(SwitchCommunityEvent event) {
        // Switches only when the event asks to, carries a community and that community differs
        // from the current one by equals. A null community means the current one is gone, and the
        // view is told so.
        if (event.shouldSwitch() && event.getCommunity() != null && !event.getCommunity().equals(community)) {
            setCurrentCommunity(event.getCommunity());
            communityId = community.getId();
            showCommunity(community);
            getView().setToolbarTitle(community.getName(), true);
        } else if (event.getCommunity() == null) {
            getView().onCommunityRemoved();
        }
    }

    public void onSearchSubmitted(String query) {
        recentSearchManager.addSearch(query);
        updateRecentSearches();
        eventTracker.trackSearchPhrase(query);
    }

    public void onPageSelected(int position) {
        // Position 0 is the feed, the same page number used in openCommunityPage, and it scrolls
        // to the top only once a community id is known.
        if (communityId != null && position == 0) {
            getView().scrollFeedToTop();
        }
    }

    @Override
    public void onDestroy() {
        // The helper exists only when onViewAttached ran on API 28 or later.
        if (serviceStartHelper != null) {
            serviceStartHelper.stop();
        }
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Each call builds a new OnboardingController that replaces the previous one, and its listener
     * decides what the view shows. An empty id resolves with no community. Otherwise the store's
     * current community is reused when its id matches, and any other id is fetched from the API.
     */
    public void openCommunityPage(String communityId, int page, int subPage) {
        onboardingController = new OnboardingController(new OnboardingController.OnboardingControllerListener() {
            @Override
            public void onNoCommunity() {
                getView().showNoCommunity();
            }

            @Override
            public void onProfileIncomplete() {
                getView().showCommunityError();
            }

            @Override
            public void onCommunitySelected(Community community) {
                showCommunity(community);
                getView().setToolbarTitle(community.getName(), true);
                // The selection is saved as the current community id, which later calls compare
                // against.
                sharedPrefs.setCurrentCommunityId(community.getId());

                // Pages: 0 is the feed (sub-page 1 shows categories and 2 shows discussions), 1 is
                // notifications, 3 is messages and 4 is profile. Any other value only shows the
                // community.
                switch (page) {
                    case 0:
                        if (subPage == 1) {
                            getView().showCategories();
                        } else if (subPage == 2) {
                            getView().showDiscussions();
                        }
                        break;
                    case 3:
                        getView().showMessages();
                        break;
                    case 1:
                        getView().showNotifications();
                        break;
                    case 4:
                        getView().showProfile();
                        break;
                }
                int nightMode = sharedPrefs.getNightMode();
                // Treated as enabled for every saved mode except explicit no or yes, such as
                // following the system. Together with the device's night flag and no earlier
                // alert, this shows the alert exactly once.
                boolean isDarkThemeEnabled = nightMode != AppCompatDelegate.MODE_NIGHT_NO
                        && nightMode != AppCompatDelegate.MODE_NIGHT_YES;
                boolean isDeviceSetToDarkMode = (application.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                boolean isAlertEnabled = sharedPrefs.isDarkThemeAlertShown();
                if (isDarkThemeEnabled && isDeviceSetToDarkMode && !isAlertEnabled) {
                    eventTracker.trackDarkThemeAlertView();
                    sharedPrefs.setDarkThemeAlertShown(true);
                    getView().showDarkThemeAlert();

                }

                // Subscription status is fetched again on each selection. Only non-subscribers
                // load the main sticky Amazon bid.
                addDisposable(api.getSubscriptionStatus().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<SubscriptionStatusResponse>() {
                    @Override
                    public void onSuccess(SubscriptionStatusResponse subscriptionStatusResponse) {
                        boolean isSubscriptionActive = subscriptionStatusResponse.getData().getActive();
                        if (!isSubscriptionActive) {
                            amazonTamHelper.initialize(activity);
                            adRequester.createAmazonAdRequest(AmazonTamHelper.createSlot(AmazonSlotUUID.SLOT_MAIN_STICKY))
                                    .loadAd(new DTBAdCallback() {
                                @Override
                                public void onFailure(AdError adError) {
                                    // The ad callback can arrive after the view detaches, so the
                                    // view is checked first. On failure, an ad without a bid is
                                    // shown instead.
                                    if (isViewAttached()) {
                                        getView().showAd(adRequester.createAd(community));
                                    }
                                }
                                @Override
                                public void onSuccess(DTBAdResponse dtbAdResponse) {
                                    if (isViewAttached()) {
                                        getView().showAd(adRequester.createAdWithBid(dtbAdResponse, community));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e);
                    }
                }));
            }

            @Override
            public void onAvatarUri(Uri uri) {
                getView().openUri(uri);
            }
        }, userStore, sharedPrefs);

        fcmTokenUtil.refreshToken();

        if (TextUtils.isEmpty(communityId)) {
            onboardingController.resolveStartDestination(userStore.getUser(), null);
        } else {
            final Community preLoadedCommunity;

            // Reusing the cached community skips a network call when the requested id is already
            // current.
            if (userStore.hasCommunity() && userStore.getCurrentCommunity().getId().equals(communityId)) {
                preLoadedCommunity = userStore.getCurrentCommunity();
            } else {
                preLoadedCommunity = null;
            }

            Single<Community> communitySingle = preLoadedCommunity != null
                    ? Single.just(preLoadedCommunity)
                    : api.getCommunity(communityId);
            addDisposable(communitySingle
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Community>() {
                        @Override
                        public void onSuccess(Community communityResult) {
                            // The field is set before resolveStartDestination, which receives this
                            // field rather than the local result.
                            setCurrentCommunity(communityResult);
                            // Nothing is current yet right after a sign-in: the fetched community
                            // becomes it, where the member may open it.
                            if (!userStore.hasCommunity()
                                    && MembershipValidator.isValid(userStore.getUser(), communityResult)) {
                                application.setCurrentCommunity(communityResult);
                            }
                            onboardingController.resolveStartDestination(userStore.getUser(), community);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "MainActivityPresenter failed to fetch community");
                            // Any fetch failure, including a missing community, shows the
                            // community error.
                            getView().showCommunityError();
                        }
                    }));
        }
    }

    public void reloadCurrentCommunity() {
        // Reopens the current community id on the feed page.
        openCommunity(communityId, 0);
    }

    public void showOnboardingHints() {
        // On a fresh install both tips are marked shown, so coach tips only appear after an app
        // update. The first tip takes priority over the second.
        if (!hasBeenUpdated()) {
            coachTipUtils.setFirstTipShown(true);
            coachTipUtils.setSecondTipShown(true);
            return;
        }
        if (coachTipUtils.shouldShowFirstTip()) {
            getView().showFirstCoachTip(true, 1000);
        } else if (coachTipUtils.shouldShowSecondTip()) {
            getView().showSecondCoachTip(true, 1000);
        }
    }

    public void updateRecentSearches() {
        getView().showRecentSearches(recentSearchManager.getRecentSearches());
    }

    @Subscribe
    public void onEvent(LeaveCommunityEvent event) {
        // Reacts only when the community left is the one open now.
        if (event.getCommunityId().equals(communityId)) {
            getView().onCommunityRemoved();
        }
    }

    @Subscribe
    public void onEvent(OnUserObjectChangedEvent event) {
        // Expects communityId to be non-null by this point. The application community is cleared
        // only when the open community is also the saved one.
        if (userStore.hasCommunity()
                && MembershipValidator.isMembershipRevoked(userStore.getCurrentCommunity())) {
            if (communityId.equals(sharedPrefs.getCurrentCommunityId())) {
                application.clearCurrentCommunity();
            }
            getView().onMembershipRevoked(sharedPrefs.getCurrentCommunityId());
        }
    }

    @Subscribe
    public void onEvent(AddItemEvent event) {
        // On success, the membership comes from the current community or, failing that, from the
        // user's membership in the item's community. Any status other than ACTIVE shows the
        // pending dialog, and the pending item is cleared either way.
        if (event.isSuccess()) {
            Community community = userStore.getCurrentCommunity();
            Membership membership;
            if (community != null && community.getMembership() != null) {
                membership = userStore.getCurrentCommunity().getMembership();
            } else {
                membership = userStore.getUser().findUserMembership(event.getItem().getCommunityId());
            }
            if (membership != null && !membership.getStatus().equals(Membership.Status.ACTIVE)) {
                getView().showPendingMembershipDialog(community, membership, userStore.getUser().firstName);
            }
            sharedPrefs.setPendingItem(null);
        } else {
            String countryCode = sharedPrefs.getCountryCode();
            Integer code = event.getErrorStatusCode();
            // In CA or KY, a 402 status offers payment with the item rebuilt from the event, and
            // the pending item is kept. Any other code shows an error with that code and clears
            // the pending item. Elsewhere, the error is shown with a null code.
            if (("CA".equals(countryCode) || "KY".equals(countryCode))) {
                if (code != null && code == 402) {
                    PostItemData postItemData = new PostItemData(
                            event.getNewItem(),
                            event.getNewItem().currentCommunityId,
                            event.getImageUploads(),
                            event.getImageRotations());
                    getView().showPaymentRequired(postItemData);
                } else {
                    getView().showPostItemError(code);
                    sharedPrefs.setPendingItem(null);
                }
            } else {
                getView().showPostItemError(null);
                sharedPrefs.setPendingItem(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadCountsUpdatedEvent event) {
        // Badge indexes 3 and 1 match the message and notification page numbers used in
        // openCommunityPage.
        getView().setBadgeCount(3, event.getMessageCount());
        getView().setBadgeCount(1, event.getNotificationCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProfilePictureEvent event) {
        // A toast appears only when avatarRemoved is true. avatarChanged then chooses between the
        // success and failure string.
        if (event.getAvatarRemoved()) {
            int messageRes = event.getAvatarChanged()
                    ? R.string.change_avatar_toast_updating_picture_success : R.string.change_avatar_toast_updating_picture_failed;
            getView().showToast(messageRes);
        }
    }
}

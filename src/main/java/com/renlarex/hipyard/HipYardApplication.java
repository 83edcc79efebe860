/*
 * Acts as the process-wide application object: on creation it builds the dependency graph, fills
 * its injected fields, sets up logging, analytics and SDK hooks, installs a global Rx error
 * handler and starts the billing connection. It owns the single real-time connection object, which
 * updatePusher creates, reconnects or discards depending on whether the user store holds an API
 * token, driven by connectivity broadcasts, event-bus status events and explicit calls. Event-bus
 * handlers keep the user store in step with server user data, unread counts and community
 * membership, and re-post change events for the rest of the app. Purchase updates are verified,
 * acknowledged and reported to the API. Injection in onCreate has to finish before the receiver or
 * event bus can deliver anything, because every handler reads injected fields.
 */
package com.renlarex.hipyard;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.renlarex.hipyard.community.MembershipStatusChangeEvent;
import com.renlarex.hipyard.community.event.SwitchCommunityEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.api.UpdateUserEvent;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;
import com.renlarex.hipyard.member.event.UnreadCountsUpdatedEvent;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.pusher.HipyardPusher;
import com.renlarex.hipyard.pusher.event.PusherNotificationEvent;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;
import com.renlarex.hipyard.pusher.event.PusherUserUpdatedEvent;
import com.renlarex.hipyard.service.PendingMessagesManager;
import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.application.ApplicationComponent;
import com.gallarex.application.ApplicationModule;
import com.gallarex.application.DaggerApplicationComponent;
import com.gallarex.application.LifecycleHelper;
import com.gallarex.application.log.CrashReportingTree;
import com.gallarex.authentication.event.UserTokenRevokedEvent;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.config.BuildContext;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.model.UserSubscriptionResponse;
import com.gallarex.model.response.UserResponse;
import com.gallarex.notification.NotificationUtil;
import com.gallarex.onboarding.view.LandingActivity;
import com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent;
import com.gallarex.util.ConnectionUtils;
import com.gallarex.util.ExternalImagesHelper;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.PermissionRequester;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.util.SubscriptionUtilKt;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

import timber.log.Timber;

public class HipYardApplication extends Application {
    /**
     * Set at the start of onCreate and never cleared; getInstance and clearMemoryCaches read it,
     * so before onCreate runs they see null.
     */
    private static HipYardApplication instance;

    // BroadcastReceiver for handling ACTION_CONNECTIVITY_CHANGE events.
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A connected or connecting network triggers updatePusher, which reads the injected
            // userStore field at receive time; that field is already filled because onCreate
            // registers this receiver only after injection.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                updatePusher(userStore);
            }
            // The three network flags are written as crash-report keys on every broadcast,
            // disconnects included, so a later crash report carries the last known connectivity.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("network.internetConnected", ConnectionUtils.isInternetConnected());
            crashlytics.setCustomKey("network.wifiConnected", ConnectionUtils.isWifiConnected());
            crashlytics.setCustomKey("network.mobileConnected", ConnectionUtils.isMobileConnected());
        }
    };

    @Inject
    SharedPrefsUtil sharedPrefs;

    @Inject
    GallaRexApi api;

    @Inject
    BuildContext buildContext;

    @Inject
    NotificationUtil notificationUtil;

    @Inject
    UserStore userStore;

    @Inject
    FirebaseConfig firebaseConfig;

    @Inject
    EventBus eventBus;

    @Inject
    LogoutHelper logoutHelper;

    @Inject
    LocationUtil locationUtil;

    @Inject
    EventTracker eventTracker;

    /**
     * Built once in onCreate and exposed through getApplicationComponent.
     */
    private ApplicationComponent applicationComponent;

    /**
     * The only live real-time connection, null when none exists; only updatePusher,
     * disconnectPusher and the PusherStatusEvent handler change it.
     */
    private HipyardPusher pusher;

    /**
     * Created lazily by getMainHandler on the main looper.
     */
    private Handler mainHandler;

    /**
     * Assigned in onCreate before startConnection; onPurchasesUpdated uses it to acknowledge
     * purchases.
     */
    private BillingClient billingClient;

    /**
     * Resolves the application through getInstance when run; getDisconnectRunnable returns this
     * same object every time, so it can be posted to a Handler and later removed by identity.
     */
    private Runnable disconnectRunnable = () -> HipYardApplication.getInstance().disconnectPusher();

    /**
     * Maps the stored night-mode setting to an analytics theme label. Explicit yes and no give
     * dark and light; any other mode, such as follow-system, falls to the default branch, which
     * reads the live configuration. The mask keeps only the night bits of uiMode, so
     * UI_MODE_TYPE_NORMAL combined with UI_MODE_NIGHT_YES yields UI_MODE_NIGHT_YES and the label
     * auto-dark; an undefined night state gives unknown.
     */
    private void trackThemeMode(final int mode) {
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_YES: {
                eventTracker.setThemeProperty("dark");
                break;
            }

            case AppCompatDelegate.MODE_NIGHT_NO: {
                eventTracker.setThemeProperty("light");
                break;
            }

            default: {
                final int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES: {
                        eventTracker.setThemeProperty("auto-dark");
                        break;
                    }

                    case Configuration.UI_MODE_NIGHT_NO: {
                        eventTracker.setThemeProperty("auto-light");
                        break;
                    }

                    default: {
                        eventTracker.setThemeProperty("unknown");
                    }
                }
                break;
            }
        }
    }

    /**
     * Only logs the acknowledgement result; the subscription flag is set right after the request
     * is sent, not here.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = billingResult ->
            Timber.d("AcknowledgePurchase: AcknowledgePurchaseResponseListener response code %s", billingResult.getResponseCode());

    /**
     * Forwards every purchase update from the billing client built in onCreate to
     * onPurchasesUpdated.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) ->
            onPurchasesUpdated(billingResult,purchases);

    /**
     * Glide's disk cache is cleared on a background thread through AsyncTask because that call
     * must not run on the main thread, while clearMemory runs on the calling thread, which Glide
     * requires to be the main thread. System.gc only requests a collection.
     */
    public static void clearMemoryCaches() {
        AsyncTask.execute(() -> Glide.get(instance).clearDiskCache());

        Glide.get(instance).clearMemory();
        System.gc();
    }

    public static HipYardApplication getInstance() {
        return instance;
    }

    /**
     * Brings the connection in line with the token: no connection plus a token creates one; an
     * existing but unconnected one reconnects when a token exists, otherwise it is disconnected
     * and dropped. A connected one is left alone even if the token is gone, and no connection
     * without a token does nothing. Every caller passes the injected userStore.
     */
    private void updatePusher(UserStore userStore) {
        if (pusher == null && userStore.hasApiToken()) {
            pusher = new HipyardPusher(this, eventBus, api, userStore);
        } else if (pusher != null && !pusher.isConnected()) {
            if (userStore.hasApiToken()) {
                pusher.connect();
            } else {
                disconnectPusher();
            }
        }
    }

    private boolean isPusherConnected() {
        return pusher != null && pusher.isConnected();
    }

    /**
     * Runs on the main thread because of observeOn, and announces the completed subscription post
     * on the event bus.
     */
    private void onSubscriptionPosted(UserSubscriptionResponse response) {
        Timber.d("postUserSubscription: postUserSubscription onComplete response %s", response);
        eventBus.post(new PostItemAfterSubscriptionEvent());
    }

    /**
     * Handles only the first purchase in the list. With an OK result and a list, the signature is
     * checked against the public key resource and a failed check throws IllegalStateException, so
     * nothing is acknowledged or posted for it. A purchased, unacknowledged purchase is
     * acknowledged and the subscription flag set at once. The order is then posted to the API
     * whatever its purchase state; any other result is ignored.
     */
    private void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null) {
            Timber.d("PurchasesUpdated: PurchasesUpdated billingResult code %s", billingResult.getResponseCode());
            Timber.d("PurchasesUpdated: PurchasesUpdated purchases code %s", purchases.get(0));
            Purchase purchase = purchases.get(0);
            if (!SubscriptionUtilKt.verifyPurchase(purchase, getString(R.string.subscription_public_key))) {
                // Invalid purchase
                throw new IllegalStateException("Failed to validate legitimacy of this purchase");
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    sharedPrefs.setSubscriptionActive(true);
                }
            }

            // Worked example: a purchase time of 1500 ms becomes 1970-01-01T00:00:01.5 in UTC,
            // since ISO_LOCAL_DATE_TIME drops the zone and prints fractional seconds only when
            // non-zero. plusMonths(1) then gives 1970-02-01T00:00:01.5, and from a January 31 date
            // it clamps to the last day of February.
            ZonedDateTime zonedUtcDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(purchase.getPurchaseTime()), ZoneId.of("UTC"));
            String createdAt = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(zonedUtcDate);
            String expiresAt = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(zonedUtcDate.plusMonths(1));

            // Sends the user id, order id, both dates and the raw purchase JSON; observeOn moves
            // the result to the main thread and a failure is only logged.
            api.postUserSubscription(userStore.getUser().id, "1005", purchase.getOrderId(), createdAt, expiresAt, purchase.getOriginalJson())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSubscriptionPosted, e ->
                            Timber.d("postUserSubscription: postUserSubscription onError: %s", e));
        } else {
            billingResult.getResponseCode();
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached during the setup below can find the application through
        // getInstance.
        instance = this;
        // Planted before the other steps so their Timber calls go to the crash-reporting tree.
        Timber.plant(CrashReportingTree.Companion.create());

        // The second argument makes the scheduler post asynchronous messages, which the main
        // looper does not hold behind synchronization barriers such as frame rendering; the
        // handler below offers this scheduler when RxAndroid sets up its main-thread scheduler.
        final Scheduler mainScheduler = AndroidSchedulers.from(Looper.getMainLooper(), true);
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(callable -> mainScheduler);

        // Register a global undeliverable exception handler so transient network/IO
        // failures don't crash the app.
        RxJavaPlugins.setErrorHandler(e -> {
            // An undeliverable wrapper is replaced by its cause so the checks below classify the
            // real failure.
            Throwable real = e;
            if (real instanceof UndeliverableException && real.getCause() != null) {
                real = real.getCause();
            }
            // Network, interruption, cancellation and HTTP failures are logged as warnings;
            // NullPointerException, IllegalArgumentException, IllegalStateException and everything
            // else are logged as errors. No branch rethrows, so an error reaching this handler is
            // only logged.
            if (real instanceof IOException
                    || real instanceof SocketException
                    || real instanceof UnknownHostException
                    || real instanceof InterruptedException
                    || real instanceof CancellationException
                    || real instanceof HttpException
                    || real instanceof ConnectException
                    || real instanceof SSLException) {
                Timber.w(real, "Suppressed undeliverable Rx error (network/IO)");
            } else if (real instanceof NullPointerException
                    || real instanceof IllegalArgumentException
                    || real instanceof IllegalStateException) {
                Timber.e(real, "Undeliverable exception");
            } else {
                Timber.e(real, "Unhandled undeliverable Rx error");
            }
        });

        // The module receives this application; the component has to exist before injection and is
        // then exposed through getApplicationComponent.
        applicationComponent = DaggerApplicationComponent.builder()
                .setModule(new ApplicationModule(this))
                .build();

        // Fills every @Inject field; all later steps and every event handler rely on these fields,
        // so nothing that uses them can move above this line.
        applicationComponent.injectHipYardApplication(this);

        firebaseConfig.initialize();
        // The client token and SDK initialization happen only when the SDK is not yet initialized,
        // while the application id is set on every start.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setClientToken(buildContext.getFacebookAppId());
            FacebookSdk.sdkInitialize(this);
        }
        FacebookSdk.setApplicationId(buildContext.getFacebookAppId());

        notificationUtil.initialize();

        // Registered after injection because onReceive calls updatePusher with the injected store.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PendingMessagesManager.initialize(this);
        // From here the @Subscribe methods below receive events; this has to follow injection
        // since they use the injected fields.
        eventBus.register(this);
        CloudNotificationHandler.initialize();
        locationUtil.initialize(this, new PermissionRequester(this), null);

        Bridge.initialize(getApplicationContext(), new SavedStateHandler() {
            @Override
            public void restoreInstanceState(Object target, Bundle savedState) {
                return;
            }

            @Override
            public void saveInstanceState(Object target, Bundle savedState) {
                return;
            }
        });

        ExternalImagesHelper.INSTANCE.initialize();
        this.registerActivityLifecycleCallbacks(LifecycleHelper.INSTANCE);

        // The stored mode is applied globally before any activity starts and also reported to
        // analytics.
        final int themeMode = sharedPrefs.getThemeMode();
        AppCompatDelegate.setDefaultNightMode(themeMode);
        trackThemeMode(themeMode);

        // Built with the purchase listener so updates reach onPurchasesUpdated; startConnection is
        // asynchronous and the callbacks below run later.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup fetches the billing configuration; getBillingClient
                // returns the same field assigned above.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
                    BillingClient storedClient =  HipYardApplication.this.getBillingClient();
                    storedClient.getBillingConfigAsync(params, (_billingResult, billingConfig) ->
                        onBillingConfig(_billingResult,billingConfig));
                }
            }
            private void onBillingConfig(BillingResult billingResult, BillingConfig billingConfig) {
                // Saves the billing country code only when the request succeeded and a
                // configuration came back.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        String countryCode = billingConfig.getCountryCode();
                        sharedPrefs.setBillingCountryCode(countryCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * A disconnected status drops the reference without calling disconnect, so the next
     * updatePusher builds a new connection; a connected status may ask for a user reload.
     */
    @Subscribe
    public void onEvent(PusherStatusEvent event) {
        if (!event.isConnected()) {
            pusher = null;
        } else if (event.shouldReloadUser()) {
            reloadCurrentUser();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCaches();
    }

    public Runnable getDisconnectRunnable() {
        return disconnectRunnable;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Created on first call and reused; bound to the main looper, so runnables posted through it
     * run on the main thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }

        return mainHandler;
    }

    public HipyardPusher getPusher() {
        return pusher;
    }

    /**
     * Copies the current API token onto the target user and stores it as pending before the fetch,
     * so the pending user exists even if the request fails. On success the fetched user replaces
     * it, and the connection is torn down and rebuilt from the store before listeners hear that
     * the user object changed.
     */
    public void impersonateUser(final User user) {
        user.setApiToken(userStore.getApiToken());
        userStore.setPendingUser(user);

        api.getUser(user.getId(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(UserResponse userResponse) {
                        userStore.setPendingUser(userResponse.getUser());
                        disconnectPusher();
                        updatePusher(userStore);
                        eventBus.post(new OnUserObjectChangedEvent(2, userResponse.getUser()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only shows a toast; the pending user set above stays in place.
                        Toast.makeText(HipYardApplication.this, "Failed to impersonate", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message
     * rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    @Subscribe
    public void onEvent(UpdateUserEvent event) {
        // Events for other users are ignored; only the signed-in user's record is replaced and
        // re-announced, and when a pending user exists the connection is rebuilt as
        // impersonateUser does.
        if (event.getUser().getId().equals(userStore.getUser().getId())) {
            userStore.setUser(event.getUser());

            eventBus.post(new OnUserObjectChangedEvent(0, event.getUser()));
            if (userStore.hasPendingUser()) {
                disconnectPusher();
                updatePusher(userStore);
            }
        }
    }

    @Subscribe
    public void onEvent(PusherNotificationEvent event) {
        // Silent events and events without counts are dropped. Otherwise the update is posted when
        // at least one count is real: 3 unread messages with notifications at NO_COUNT still
        // posts, passing NO_COUNT through; both at NO_COUNT posts nothing.
        if (!event.hasUnreadCounts() || event.isSilent()) {
            return;
        }

        int unreadMessages = event.getUnreadMessages();
        int unreadNotifications = event.getUnreadNotifications();

        if (unreadMessages != PusherNotificationEvent.NO_COUNT || unreadNotifications != PusherNotificationEvent.NO_COUNT) {
            eventBus.post(new UnreadCountsUpdatedEvent(unreadMessages, unreadNotifications));
        }
    }

    @Subscribe
    public void onEvent(MembershipStatusChangeEvent event) {
        // Reloads only when the event asks for it; the reload also refreshes the open community's
        // membership.
        if (event.shouldReloadUser()) {
            reloadCurrentUser();
        }
    }

    @Subscribe
    public void onEvent(PusherUserUpdatedEvent event) {
        // Every user-updated push triggers a full reload from the API instead of using the event's
        // content.
        reloadCurrentUser();
    }

    /**
     * Delivered on the main thread because it shows a toast and starts an activity. The guard
     * skips logout when there is no token or a logout is already running, so a second revocation
     * event during a logout does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserTokenRevokedEvent event) {
        if (userStore.hasApiToken() && !logoutHelper.isLoggingOut()) {
            Toast.makeText(HipYardApplication.getInstance(), R.string.logging_out, Toast.LENGTH_LONG).show();

            logoutHelper.logout();

            Intent landingIntent = LandingActivity.createIntent(this, false);
            // NEW_TASK allows starting an activity from the application context, and CLEAR_TASK
            // with it replaces the whole existing task with the landing screen.
            landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            HipYardApplication.this.startActivity(landingIntent);
        }
    }


    /**
     * Fetches the current user, stores it and brings the connection in line with the token before
     * notifying listeners, so they see the new user; errors are only logged.
     */
    public void reloadCurrentUser() {
        api.getCurrentUser().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        userStore.setUser(user);
                        updatePusher(userStore);

                        // Relinks the open community to the user's membership whose community id
                        // matches; with no match the membership becomes null, so a community the
                        // user no longer belongs to loses it here.
                        if (userStore.getCurrentCommunity() != null) {
                            Membership membership = null;
                            for (Membership m : user.getMembershipList()) {
                                if (m.getCommunityId().equals(userStore.getCurrentCommunity().getId())) {
                                    membership = m;
                                    break;
                                }
                            }
                            userStore.getCurrentCommunity().setMembership(membership);
                        }

                        eventBus.post(new OnUserObjectChangedEvent(0, user));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Failed to load current user");
                    }

                });
    }

    /**
     * When connected, re-posts a connected status so listeners, this class's own handler included,
     * can refresh; otherwise it tries to create or reconnect the connection.
     */
    public void checkPusherConnection() {
        if (isPusherConnected()) {
            eventBus.post(new PusherStatusEvent(true, false));
        } else {
            updatePusher(userStore);
        }
    }

    /**
     * When not connected the channel name is not kept here and only a reconnect is attempted, so
     * the subscription takes effect only if called again after connecting.
     */
    public void subscribeChannel(String channelName) {
        if (isPusherConnected()) {
            pusher.subscribe(channelName);
        } else {
            updatePusher(userStore);
        }
    }

    public void unsubscribeChannel(String channelName) {
        if (isPusherConnected()) {
            pusher.unsubscribe(channelName);
        } else {
            updatePusher(userStore);
        }
    }

    /**
     * Four cases: old and new both null does nothing; a non-null old with a null new clears the
     * community; an equal community only refreshes the stored object, with no saved id or event;
     * otherwise, including a null old, the community is stored, its id saved and a switch event
     * posted.
     */
    public void setCurrentCommunity(Community community) {
        Community oldCommunity = userStore.getCurrentCommunity();
        if (oldCommunity != null || community != null) {
            if (oldCommunity != null && community == null) {
                clearCurrentCommunity();
            } else if (oldCommunity != null && oldCommunity.equals(community)) {
                userStore.setCommunity(community);
            } else {
                userStore.setCommunity(community);
                sharedPrefs.setCurrentCommunityId(community.getId());
                eventBus.post(new SwitchCommunityEvent(true, community));
            }
        }
    }

    /**
     * Skips the request when the id already matches the current community. A fetched community
     * goes through setCurrentCommunity; a failure shows a toast and posts an unsuccessful switch
     * event with no community.
     */
    public void switchCommunity(String communityId) {
        Community community = userStore.getCurrentCommunity();
        if (community == null || !community.getId().equals(communityId)) {
            api.getCommunity(communityId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Community>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onSuccess(Community community) {
                            setCurrentCommunity(community);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(HipYardApplication.this,
                                    getResources().getString(R.string.notifications_change_community_fail), Toast.LENGTH_SHORT).show();
                            eventBus.post(new SwitchCommunityEvent(false, null));
                        }
                    });
        }
    }

    /**
     * Unlike channel subscription, presence calls are dropped without a reconnect attempt when not
     * connected.
     */
    public void subscribePresence(String threadId) {
        if (isPusherConnected()) {
            pusher.subscribePresence(threadId);
        }
    }

    public void unsubscribePresence(String threadId) {
        if (isPusherConnected()) {
            pusher.unsubscribePresence(threadId);
        }
    }

    /**
     * Clears the stored community and the saved id, then posts a successful switch to no
     * community.
     */
    public void clearCurrentCommunity() {
        userStore.setCommunity(null);
        sharedPrefs.setCurrentCommunityId(null);
        eventBus.post(new SwitchCommunityEvent(true, null));
    }

    /**
     * Disconnects and drops the reference so the next updatePusher creates a fresh connection;
     * does nothing when none exists.
     */
    public void disconnectPusher() {
        if (pusher != null) {
            pusher.disconnect();
            pusher = null;
        }
    }
}

/*
 * Presenter for a user profile screen. bindView resolves which user to show, registers on the
 * event bus, records analytics and may load a sticky ad. fetchUser then loads the user, and
 * onUserLoaded stores the user, metaData and a separate message recipient before drawing the view.
 * Block and unblock flip metaData.blocked on the main thread and redraw, and unbind must follow
 * bindView to drop the bus registration.
 */
package com.gallarex.profile.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;
import com.gallarex.ads.AdRequester;
import com.gallarex.ads.AmazonSlotUUID;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.conversation.MessagePostingService;
import com.gallarex.model.Message;
import com.gallarex.model.User;
import com.gallarex.model.response.UserResponse;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.profile.view.UserProfileView;
import com.gallarex.util.SharedPrefsUtil;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class UserProfilePresenter extends BasePresenter<UserProfileView> {

    // id of the user that messages sent from this screen go to
    private final String pageSlotId = "7439623";

    /**
     * Starts as the constructor argument and may be null until bindView fills it with the current
     * user's id; onUserLoaded then replaces it with the loaded user's id.
     */
    private String userId;
    private boolean messagePending;

    @Inject
    UserStore userStore;

    @Inject
    EventTracker eventTracker;

    @Inject
    HipYardApplication application;

    @Inject
    EventBus eventBus;

    @Inject
    SharedPrefsUtil prefsUtil;

    @Inject
    AdRequester adRequester;

    @Inject
    GallaRexApi api;

    private User user;
    /**
     * Filled asynchronously after a profile loads; it stays null if that lookup fails or has not
     * finished, in which case sendMessage builds a recipient from pageSlotId.
     */
    private User messageRecipient;

    /**
     * Never null once a user has loaded, because onUserLoaded substitutes an empty MetaData; the
     * block, unblock and menu code rely on that.
     */
    private UserResponse.MetaData metaData;

    public UserProfilePresenter(String userId) {
        this.userId = userId;
    }

    /**
     * Needs user and metaData loaded. It is true only when the viewed user is not blocking the
     * current user and is not anonymized, and has a profile URL that is present and differs from
     * one excluded URL.
     */
    private boolean hasFacebookProfile() {
        return !metaData.isBlockingCurrentUser() && !user.isAnonymized() && user.getFacebookInfo() != null
                && (user.getFacebookInfo().getProfileUrl() != null
                && !user.getFacebookInfo().getProfileUrl().equals("https://www.shop.example/upgrade"));
    }

    private boolean isViewingOwnProfile() {
        return userId.equals(userStore.getUser().getId());
    }

    private void setMessageRecipient(UserResponse messageRecipient) {
        this.messageRecipient = messageRecipient.getUser();
    }

    /**
     * Taking userId from the response keeps later checks such as isViewingOwnProfile keyed to the
     * id the server returned.
     */
    private void onUserLoaded(UserResponse response) {
        user = response.getUser();
        userId = user.getId();

        if(response.getMetaData() != null) {
            metaData = response.getMetaData();
        } else {
            metaData = new UserResponse.MetaData();
        }

        // Errors are ignored here, so a failed lookup only leaves messageRecipient null.
        addDisposable(api.getUser(pageSlotId, false).subscribe(this::setMessageRecipient, e ->
        {}));

        getView().showUserProfile(user, metaData);
        getView().setLoading2(false);
        getView().invalidateOptionsMenu();
    }

    private void onUserLoadError(Throwable e) {
        getView().setLoading2(false);
        getView().showErrorMessage(R.string.profile_error_fetch_user);
        Timber.e(e, "Error fetching user details");
    }

    public void blockUser() {
        // On failure the flag is reset to false and the profile is not redrawn; user must already
        // be loaded, since its id is read before the call.
        addDisposable(api.blockUser(user.getId()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                metaData.blocked = true;
                getView().invalidateOptionsMenu();
                getView().showUserProfile(user, metaData);
            }

            @Override
            public void onError(Throwable e) {
                metaData.blocked = false;
                getView().showErrorMessage(R.string.profile_error_block_user);
            }
        }));
    }

    public void fetchUser() {
        getView().setLoading2(true);
        // Results are observed on the main thread so that onUserLoaded and onUserLoadError can
        // touch the view directly.
        addDisposable(api.getUser(userId, true).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserLoaded, this::onUserLoadError));
    }

    public void impersonateUser() {
        application.impersonateUser(user);
    }

    public boolean isMessagePending() {
        return messagePending;
    }

    public void bindView(Bundle arguments, final UserProfileView view) {
        super.attachView(arguments, view);
        // Must run before isViewingOwnProfile below, which compares against userId and needs it to
        // be non-null.
        if (userId == null) {
            userId = userStore.getUser().getId();
        }
        eventBus.register(this);
        eventTracker.trackViewMyStuff();
        eventTracker.trackProfileView(isViewingOwnProfile());

        if (prefsUtil.shouldShowAds()) {
            // Either outcome ends in view.loadAd: a success builds a request from the ad response,
            // and a failure uses the fallback request. The captured view parameter is used, not
            // getView().
            adRequester.createLoader(AmazonTamHelper.createSlotRequest(AmazonSlotUUID.SLOT_USERPROFILE_STICKY)).loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    view.loadAd(adRequester.buildFallbackRequest());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    view.loadAd(adRequester.buildRequest(dtbAdResponse));
                }
            });
        }
    }

    public void sendMessage(String message) {
        // The remainder keeps the value below Integer.MAX_VALUE, so the cast to int cannot
        // overflow; for example, 2,147,483,650 ms gives 3.
        final int tempReqId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        // A report made before the support member has loaded still goes to them by id.
        final Message msg = new Message(tempReqId, UserStore.getInstance().getUser(),
                messageRecipient != null ? messageRecipient : new User(pageSlotId), message);
        msg.setStatus(1);

        MessagePostingService.start(application.getApplicationContext(), msg);
    }

    public void clearMessagePending() {
        messagePending = false;
    }

    public void setMessagePending() {
        messagePending = true;
    }

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return UserStore.getInstance().getUser();
    }

    public void unblockUser() {
        // Mirror of blockUser: success clears the flag and redraws, and failure sets it back to
        // true and shows an error.
        addDisposable(api.unblockUser(user.getId()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                metaData.blocked = false;
                getView().invalidateOptionsMenu();
                getView().showUserProfile(user, metaData);
            }

            @Override
            public void onError(Throwable e) {
                metaData.blocked = true;
                getView().showErrorMessage(R.string.profile_error_unblock_user);
            }
        }));
    }

    public void prepareOptionsMenu(Menu menu) {
        // With no loaded user, or on the viewer's own profile, the menu is left as it is.
        if (user == null || isViewingOwnProfile()) return;

        menu.findItem(R.id.menu_user_profile_see_on_facebook).setVisible(hasFacebookProfile());
        menu.findItem(R.id.menu_profile_action_impersonate).setVisible(userStore.getUser().canImpersonate());
        menu.findItem(R.id.menu_profile_action_report).setVisible(true);
        // Block and unblock are exclusive here: unblock is shown when the user is already blocked,
        // and block appears only if metaData allows it.
        if(metaData.isBlocked()) {
            menu.findItem(R.id.menu_user_profile_unblock).setVisible(true);
        } else if(metaData.canBlockUser()) {
            menu.findItem(R.id.menu_user_profile_block).setVisible(true);
        }
    }

    public void openFacebookProfile() {
        eventTracker.trackFacebookProfileClick();
        // Assumes a loaded user with a non-null profile URL, the case in which hasFacebookProfile
        // made the menu item visible.
        getView().openFacebookProfile(Uri.parse(user.getFacebookInfo().getProfileUrl()));
    }

    @Subscribe
    public void onEvent(OnUserObjectChangedEvent event) {
        // Only change type 2 triggers a response, which opens a fresh profile screen for the
        // event's user and finishes this one.
        if (2 == event.getChangeType()) {
            Intent intent = UserProfileActivity.createIntent(application, event.getUser().getId());
            getView().startActivityAndFinish(intent);
        }
    }

    public void unbind() {
        super.detachView();
        eventBus.unregister(this);
    }


}

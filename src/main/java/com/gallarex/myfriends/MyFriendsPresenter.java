/*
 * Loads the signed-in user's member friends and the server-worded invitation for MyFriendsView,
 * and builds the text that is shared. attachView starts both requests. loadFriends also runs again
 * on each refresh, while the share content is fetched once and kept for shareInvitation. Results
 * are handled on the main thread and dropped when the view is no longer attached.
 */
package com.gallarex.myfriends;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.config.BuildContext;
import com.gallarex.model.PublicStore;
import com.gallarex.model.User;
import com.gallarex.model.response.FriendsShareContent;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The signed-in user's friends who are members, and the invitation the server words for the user
 * to share with friends who aren't. The invitation links to the app's site unless the server gives
 * a link of its own.
 */
public class MyFriendsPresenter extends BasePresenter<MyFriendsView> {

    @Inject
    UserStore userStore;

    @Inject
    GallaRexApi api;

    @Inject
    HipYardApplication application;

    @Inject
    EventTracker eventTracker;

    @Inject
    BuildContext buildContext;

    /**
     * Null until the share-content request succeeds. While null, shareInvitation uses the string
     * resources and the base URL.
     */
    @Nullable
    private FriendsShareContent shareContent;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, MyFriendsView view) {
        super.attachView(savedInstanceState, view);
        eventTracker.trackFriendsView();
        loadFriends();
        String userId = userStore.getCurrentUserId();
        addDisposable(api.getFriendShareContent(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    // Stored even when the view has detached, so a later share still uses the
                    // server's wording.
                    shareContent = content;
                    if (isViewAttached()) {
                        getView().showShareContent(content);
                    }
                }, error -> Timber.e(error, "Error fetching the friends share content")));
    }

    public void loadFriends() {
        // Called without an attached-view check, so callers need the view attached, as attachView
        // and the refresh listener have it.
        getView().setLoading(true);
        addDisposable(api.getUserFriends(userStore.getCurrentUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        // A missing friends list becomes an empty one, so the view shows its empty
                        // text.
                        getView().showFriends(response.getFriends() != null
                                ? response.getFriends() : new ArrayList<User>());
                    }
                }, error -> {
                    Timber.e(error, "Error fetching friends");
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        getView().showError(R.string.friends_error_fetch);
                    }
                }));
    }

    /** Shares the invitation through whatever app the user picks. */
    public void shareInvitation() {
        eventTracker.trackShareWithFriends("other");
        // Fallbacks are layered. Resource strings and the base URL come first, then the server's
        // title and body when non-empty, then the "other" share options, each given the current
        // value as its default.
        String title = application.getString(R.string.friends_share_title);
        String text = application.getString(R.string.friends_share_text);
        String url = buildContext.getBaseUrl();
        if (shareContent != null) {
            title = firstNonEmpty(shareContent.getTitle(), title);
            text = firstNonEmpty(shareContent.getBody(), text);
            PublicStore.ShareOptions options = shareContent.getShareOptions();
            if (options != null && options.other != null) {
                title = options.other.getTitle(title);
                text = options.other.getDescription(text);
                url = options.other.getUrl(url);
            }
        }
        // The link follows a space. For example, text "Come join" and url U give "Come join U".
        getView().share(title, text + " " + url);
    }

    private static String firstNonEmpty(@Nullable String value, String fallback) {
        // TextUtils.isEmpty is true for both null and "", so either gives the fallback.
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}

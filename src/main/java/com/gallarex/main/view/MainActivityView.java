package com.gallarex.main.view;

import android.net.Uri;

import androidx.annotation.StringRes;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.gallarex.arch.BaseView;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.PublicStore;
import com.renlarex.hipyard.item.api.PostItemData;

import java.util.List;

/**
 * The main screen as MainActivityPresenter drives it: the toolbar, the bottom bar's tabs and
 * badges, the community home and the prompts shown over them. Page numbers are the bottom bar's:
 * 0 home, 1 notifications, 3 messages, 4 me (2 is the post button).
 */
public interface MainActivityView extends BaseView {

    void displayCommunity(Community community);

    void onCommunityRemoved();

    void onMembershipRevoked(String communityId);

    void openUri(Uri uri);

    void refreshContent();

    void scrollFeedToTop();

    void setBadgeCount(int page, int count);

    void setCommunitySwitcherVisible(boolean visible);

    void setToolbarActionsVisible(boolean visible);

    void setToolbarTitle(String title, boolean showArrow);

    void showTitle(String title);

    /** Loads the sticky banner at the bottom with request. */
    void showAd(AdManagerAdRequest request);

    void showCategories();

    void showDiscussions();

    void showMessages();

    void showNotifications();

    void showProfile();

    void showCommunityError();

    void showNoCommunity();

    void showDarkThemeAlert();

    void showFirstCoachTip(boolean show, int delayMs);

    void showSecondCoachTip(boolean show, int delayMs);

    void showPaymentRequired(PostItemData postItemData);

    void showPendingDialog(String communityName, String message);

    void showPendingMembershipDialog(Community community, Membership membership, String firstName);

    void showPostItemError(Integer httpCode);

    void showPostMenu(Community community);

    void showPublicStore(PublicStore publicStore);

    void showRecentSearches(List recentSearches);

    void showToast(@StringRes int messageRes);
}

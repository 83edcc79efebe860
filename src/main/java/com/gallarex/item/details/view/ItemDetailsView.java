/*
 * Declares everything an item details screen provides to the object driving it: setters for
 * visibility, enabled state and text of its buttons, bars and comment area; display of ads,
 * related items, communities, dialogs and errors; navigation through intents; and getters that
 * report screen state back. Most methods only take values and return nothing, while a few return
 * the screen's adapter, pager, dialog, comment counts or checked state, so that caller can read
 * what the screen holds instead of tracking it separately.
 */
package com.gallarex.item.details.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renlarex.hipyard.comment.CommentsAdapter;
import com.renlarex.hipyard.item.UserListDialogFragment;
import com.renlarex.hipyard.views.commentview.SearchToken;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.gallarex.arch.BaseView;
import com.gallarex.model.Category;
import com.gallarex.model.Comment;
import com.gallarex.model.Community;
import com.gallarex.model.Item;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.sharing.ShareLinks;

import java.util.List;

public interface ItemDetailsView extends BaseView {

    void setBumpButtonVisible(boolean enabled);

    void setLoadMoreVisible(boolean loadingMore);

    void setCanComment(boolean enabled);

    void setBuyBarVisible(boolean favorited);

    void updateCommentCount(int count);

    void setCommentsVisible(boolean checked);

    void setLoadMoreEnabled(boolean enabled);

    void setMemberOfCommunity(boolean refreshing);

    void showToast(int position, int offSet);

    void refreshRelatedItems();

    void setToolbarTitle(int titleRes);


    void setLiked(boolean enabled);

    /**
     * Unlike most methods here it returns a boolean, so the caller learns an outcome for the given
     * Uri instead of only issuing a command.
     */
    boolean showCommentImage(Uri uri);

    void startIntent(Intent intent);

    void setLoadMoreText(String name);

    void showProgress();

    void showSellingCommunities(List images);

    void showMessage(String description);

    void openCategory(Community community, Category category);



    void setLocation(String price);


    void refreshCommentCount(int statusRes);

    void expandComments();

    void showShareDialog(ShareLinks shareLinks, boolean requestedTwitter, String source);

    /**
     * The caller passes a Menu it already holds together with a menu item resource id, so
     * visibility is changed on an inflated menu rather than on one the screen looks up itself.
     */
    void setMenuItemVisible(Menu menu, int menuItemRes, boolean visible);

    boolean isLikeChecked();

    void setBumpClickListener(final View.OnClickListener listener);


    void scrollToLastComment(boolean editable);


    void showReserveButton(boolean visible);

    void setBuyerCountVisible(boolean enabled);

    void onInterestChanged(boolean visible);


    void setFollowing(boolean visible);

    void setCommentInputEnabled(boolean visible);

    void setLikeButtonEnabled(boolean visible);

    void showCommentsLoading(boolean visible);

    void setHasInterest(boolean reserved);

    void showNoSellingCommunities();

    void collapseComments();


    void expandCommentInput();

    void hideRelatedItems();

    void showContent();

    void scrollToComment(boolean enabled, int count);

    /**
     * Hands out the screen's own CommentsAdapter, letting the caller work on the comment list
     * directly rather than through dedicated methods.
     */
    CommentsAdapter getCommentsAdapter();

    void showSellInCommunityList(List items);

    void hideReserveButton();

    void showCommunityInfo(Community community);



    void refreshRealtimeState();


    /**
     * The options arrive as plain strings prepared by the caller and are shown against the given
     * comment.
     */
    void showCommentOptions(Comment comment, String[] options);

    void showError(String message);

    /**
     * Each of the three ad placements, here, in showRelatedItems and in showBannerAd, receives an
     * AdManagerAdRequest built by the caller, so the screen only displays the ad.
     */
    void showStickyAd(final AdManagerAdRequest request);

    void showRelatedItems(final List items, final AdManagerAdRequest request);

    void showRemoveInterestError();


    View getContentView();

    void setBuyerCountText(String name);

    void showTransactionPreview(Item item, User currentUser, boolean isFavorite);

    void openDiscussionInfo(Context context, String shareText, Item item);

    void showShareText(final String shareText);

    void bindItemDetails(final Item item);

    void showSoldState();

    void setBumpButtonAlpha(float rating);

    void showReportDialog(int variageScore, int ratingCount, final int resId);

    void openTransaction(final Item item,
                         final User user,
                         final boolean isCurrentUser,
                         final boolean hasBought,
                         final int currentImage);

    /**
     * Mention matches arrive as an untyped List together with the SearchToken they belong to.
     */
    void showMentionResults(List users, SearchToken token);

    /**
     * Returns the dialog it opens, so the caller keeps a reference to it after showing it.
     */
    UserListDialogFragment showLikingUsersDialog();

    void showBuyerPicker();

    /**
     * This getter and the two after it let the caller read state the screen owns: the newest
     * comment id, the image pager and the number of comments loaded.
     */
    int getNewestCommentId();

    ViewPager getImagePager();

    int getLoadedCommentCount();

    /**
     * The delay is in milliseconds and the screen schedules the runnable, so the caller needs no
     * handler of its own.
     */
    void postDelayed(final Runnable runnable, final int delayMillis);

    void onLikeFinished();

    boolean isCommentsExpanded();

    /**
     * The screen answers for the given user, so the decision rests on the screen's current state.
     */
    boolean isMentioned(final User user);



    void clearCommentImage();

    void showBannerAd(final AdManagerAdRequest request);
  

    /** Fills the buy bar (the seller's mini profile) for item. */
    void bindBuyBar(Item item);

    void collapseCommentInput();

    /** Hides the progress shown by showProgress. */
    void hideProgress();

    void openUserProfile(String userId, String itemId);

    /** Lets the user pick an image to attach to a comment on the item with this id. */
    void pickCommentImage(String itemId);

    /** Renders the loaded item; status is the user's membership in the community, or null. */
    void renderItem(Membership.Status status);

    void scrollToNewComments();

    void setBuyButtonVisible(boolean visible);

    void setInterestedBannerVisible(boolean visible);

    void setLikeText(String text);

    void setScreenTitle(String title);

    void showAdminPendingDialog(Community community, String message);

    void showCommentError(String message);

    void showFullImage(Intent intent);

    void showInterestPrompt();

    void showItemLoadError();

    /** The plain delete confirmation, for discussions and the owner's own items. */
    void showShareOptions();
}

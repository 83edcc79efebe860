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

/**
 * The presenter drives the item details screen only through these calls, and it reads back state
 * such as isReserved, isLiked and getCurrentTab.
 */
public interface ItemDetailsView extends BaseView {

    void setMenuEnabled(boolean enabled);

    void setLoadingMore(boolean loadingMore);

    void setFavoriteEnabled(boolean enabled);

    void setFavorited(boolean favorited);

    void setCommentCount(int count);

    void setLikeChecked(boolean checked);

    void setSwipeEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void setScrollPosition(int position, int offSet);

    void scrollToTop();

    void setTitleRes(int titleRes);

    void clearInput();

    void setBumpEnabled(boolean enabled);

    boolean canHandleUri(Uri uri);

    void startIntent(Intent intent);

    void showTitle(String name);

    void hideDialog();

    /**
     * This takes a raw List, so the element type is not checked and callers and implementations
     * must agree on it. The same holds for setRelatedItems, showAdsWithItems and
     * showMentionSuggestions.
     */
    void showImages(List images);

    void showDescription(String description);

    void showCommunityCategory(Community community, Category category);

    void showCategory(String categoryName);

    void showMembershipStatus(Membership.Status status);

    void showPrice(String price);

    void showLocation(String location);

    void setStatusText(int statusRes);

    void showSoldDialog();

    void showShareSheet(ShareLinks shareLinks, boolean requestedTwitter, String source);

    void setMenuItemVisible(Menu menu, int menuItemRes, boolean visible);

    boolean isReserved();

    void setShareClickListener(final View.OnClickListener listener);

    void launchIntent(Intent intent);

    void setEditable(boolean editable);

    void hideSoldDialog();

    void setBuyVisible(boolean visible);

    void setCommentsEnabled(boolean enabled);

    void setSaveVisible(boolean visible);

    void setWatchVisible(boolean visible);

    void setPriceVisible(boolean visible);

    void setFollowVisible(boolean visible);

    void setSoldVisible(boolean visible);

    void setBumpVisible(boolean visible);

    void setReserved(boolean reserved);

    void hideMenu();

    void hideShareButton();

    void showSnackbar(String message, final String actionText);

    void showEmptyState();

    void showLoading();

    void hideProgress();

    void updateCommentBadge(boolean enabled, int count);

    /**
     * These hand view-layer objects to the presenter, so they should only be used while the view
     * is attached.
     */
    CommentsAdapter getCommentsAdapter();

    void setRelatedItems(List items);

    void showRetry();

    void showCommunity(Community community);

    void showItemStatus(Item item);

    void hideAds();

    void showCompleted();

    void showCommunityMessage(Community community, String message);

    void showCommentOptions(Comment comment, String[] options);

    void showToast(String message);

    void showAd(final AdManagerAdRequest request);

    void showAdsWithItems(final List items, final AdManagerAdRequest request);

    void showMoreOptions();

    void setSoldBannerVisible(final boolean visible);

    View getHeaderView();

    void showOwnerName(String name);

    void showItemOwner(Item item, User currentUser, boolean isFavorite);

    void shareItem(Context context, String shareText, Item item);

    void showShareText(final String shareText);

    void showItem(final Item item);

    void showDeleteConfirm();

    void setRating(float rating);

    void showBadge(int variageScore, int ratingCount, final int resId);

    void showItemDetails(final Item item,
                         final User user,
                         final boolean isCurrentUser,
                         final boolean hasBought,
                         final int currentImage);

    void showMentionSuggestions(List users, SearchToken token);

    UserListDialogFragment getUserListDialog();

    void showBuyerPicker();

    int getCurrentTab();

    ViewPager getViewPager();

    int getRequestCode();

    /**
     * The delay is given in milliseconds.
     */
    void postDelayed(final Runnable runnable, final int delayMillis);

    void showBumpDialog();

    boolean isLiked();

    boolean isCurrentUser(final User user);

    void hideRetry();

    void hideLoading();

    void showRelated();

    void loadAd(final AdManagerAdRequest request);
  }

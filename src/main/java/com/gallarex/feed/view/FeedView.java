package com.gallarex.feed.view;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Category;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;

import java.util.List;

/**
 * The community feed as FeedPresenter drives it.
 */
public interface FeedView extends BaseView {

    /** A page of the feed arrived: the items with their ads, newest first. */
    void onFeedLoaded(ItemAdStash feedItems);

    void showFeedContent();

    void showFeedLoadError();

    void updateFeedAdapter();

    void resetFeedAdapter();

    void clearFeedAdapterCache();

    /** The rows above the items: the welcome header and the admins' tips. */
    void setFeedItems(List items);

    /** The auction sale cards placed among the items. */
    void replaceFeedItems(List items);

    /** The popular-items strip; null while loading, empty to remove it. */
    void addPopularItems(List items);

    /** Whether the post button is open (its extra buttons shown). */
    void updateFabMode(boolean open);

    void hideFloatingActionButton();

    void setCustomizeFeedFabVisible(boolean isVisible);

    void setPopularItemsFabVisible(boolean isVisible);

    void setPopularItemsFabText(@StringRes int textResId);

    void animatePopularItemsFab(boolean shouldAnimate);

    void scrollToTop();

    void openItem(Item item);

    void openItemById(Item item);

    void openCategory(Category category);

    void openCommunityDetails(String communityId);

    void openPrioritizedCategories();

    void showCommunityStatus(@StringRes int titleRes, @ColorRes int colorRes);

    void hideCommunityStatus();

    /** The feed can't show its community any more; the host shows it afresh. */
    void onCommunityChangeRequested();

    void showAdminCommunicationDialog(String tag, String specialMessage);
}

package com.gallarex.profile.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.renlarex.hipyard.item.manager.ItemMetaStatus;
import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy;

import java.util.List;

/**
 * View contract for a user's paged item list, covering ads, the empty state and refresh progress.
 */
public interface UserItemsView extends BaseView {
    void clear();

    void showEmptyPostButton();

    void setRefreshing(boolean refreshing);

    void showAd(@NonNull ItemAdStash adStash);

    void showAdForCategory(@NonNull ItemAdStash page, @NonNull String searchQuery, boolean insertTop);

    void showEmptyState();

    /**
     * userId is the key the loaded items are kept under for the item screen. The policy is
     * required.
     */
    void startFetching(
        @NonNull UserProfileBaseFetchingPolicy policy, @NonNull String userId, int pageIndex, boolean activeMembership
    );

    void toggleEmptyView(boolean show, @StringRes Integer emptyStateTitleResId);

    /** As toggleEmptyView(show, null): the default empty-state title. */
    default void toggleEmptyView(boolean show) {
        toggleEmptyView(show, null);
    }

    void updateItem(@NonNull Item selectedItem, int index);

    void showMessage(@NonNull String message);

    void insertAdAfterItem(@NonNull ItemAdStash itemAdStash, @NonNull Item item);

    /** Offers the actions available on item, in the order given. */
    void showSelectedItem(@NonNull Item item, @NonNull List<ItemMetaStatus.ItemAction> actions);

    /**
     * Static helper that lets Java callers invoke toggleEmptyView while leaving the title to its
     * default.
     */
    abstract class DefaultImpls {
        // Default-argument entry point: when bit 2 of the mask is set, the title falls back to null
        public static void toggleEmptyViewWithDefaults(UserItemsView view, boolean show, Integer emptyStateTitleResId,
                int defaultsMask, Object superCall) {
            // A non-null superCall is never supported and always throws.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toggleEmptyView");
            }
            // Only the title has a default. show is always passed through, and all other mask bits
            // are ignored.
            view.toggleEmptyView(show, (defaultsMask & 2) != 0 ? null : emptyStateTitleResId);
        }
    }
}

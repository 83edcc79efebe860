/*
 * Declares what an items screen for a notification must be able to display: the item stash and its
 * updates, single items, a fetch summary with its fetching policy, and the refresh, loading,
 * empty, progress and error states.
 */
package com.gallarex.notification.items.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.ItemStash;
import com.gallarex.notification.items.NotificationItemsFetchingPolicy;

public interface NotificationItemsView extends BaseView {

  void setRefreshing(boolean refreshing);

  void showStash(ItemStash stash);

  void showFetchState(int totalItems, NotificationItemsFetchingPolicy policy, String time);

  void showItem(Item item);

  void showEmptyState();

  void showErrorMessage(int message);

  void showStashUpdate(ItemStash stash);

  void setLoading(boolean loading);

  void setEmptyVisible(boolean visible);

  void setProgressVisible(boolean visible);
}

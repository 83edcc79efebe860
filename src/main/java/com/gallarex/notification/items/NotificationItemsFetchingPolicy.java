package com.gallarex.notification.items;

import com.gallarex.api.GallaRexApi;
import com.gallarex.item.policy.ItemFetchingPolicy;
import com.gallarex.model.response.ItemsResponse;

import io.reactivex.Single;

/**
 * Fetches further pages of a notification group's items, so the item screen can page on past
 * the ones the notification-items screen loaded.
 */
public class NotificationItemsFetchingPolicy extends ItemFetchingPolicy {

    private static final long serialVersionUID = 4418217640325914803L;

    private final long notificationGroupId;

    public NotificationItemsFetchingPolicy(long notificationGroupId) {
        this.notificationGroupId = notificationGroupId;
    }

    public long getNotificationGroupId() {
        return notificationGroupId;
    }

    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        return api.fetchNotificationItems(notificationGroupId, page);
    }
}

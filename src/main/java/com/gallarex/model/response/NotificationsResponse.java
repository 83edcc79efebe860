package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of notification groups; whether more follow comes from the inherited next URL.
 */
public class NotificationsResponse extends PaginatedResponse {

    @SerializedName("notifications")
    private List<Notification> notifications;

    /**
     * Never returns null; a missing list yields a fresh empty list on each call.
     */
    public List<Notification> getNotifications() {
        return notifications == null ? new ArrayList<>() : notifications;
    }
}

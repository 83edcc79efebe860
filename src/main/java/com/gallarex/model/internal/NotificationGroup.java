package com.gallarex.model.internal;

/**
 * The groups the app's notification channels sit in on Android O and later; each id's name is in
 * NotificationChannelResources ("group_<id>").
 */
public enum NotificationGroup {
    UNKNOWN("999");

    public final String groupId;

    NotificationGroup(String groupId) {
        this.groupId = groupId;
    }
}

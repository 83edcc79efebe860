package com.gallarex.model.internal;

/**
 * Kind of a push notification, by the "ntid" code the server puts in it. The code also names the
 * notification channel (see NotificationChannelResources for each code's wording).
 */
public enum NotificationTypes {
    UNCATEGORIZED(0),
    FOLLOW_USER(1),
    FOLLOW_ITEM_COMMENT_CREATE(2),
    FOLLOW_ITEM_UPDATE(3),
    MENTION(4),
    MESSAGE(5),
    FOLLOW_CATEGORY(6),
    PRAISE(7),
    APPROVAL(8),
    MEMBERSHIP_REQUEST(9),
    INTERESTED(15),
    TRANSACTION_CHANGE(16),
    WARNING_DEACTIVATION_ITEMS(20),
    DEACTIVATION_ITEMS(21),
    TOP_MEMBER(51),
    TRANSACTION_RECEIPT(52),
    RESERVE_ITEM(60),
    MEETUP_REMINDER(63);

    private final int value;

    NotificationTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Channel id of this kind: its code as text, for example "5" for MESSAGE.
     */
    public String getChannelId() {
        return String.valueOf(value);
    }

    /**
     * The kind with this code; an unknown code gives UNCATEGORIZED, never null.
     */
    public static NotificationTypes value(int value) {
        for (NotificationTypes type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNCATEGORIZED;
    }
}

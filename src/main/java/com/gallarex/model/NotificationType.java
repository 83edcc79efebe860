/*
 * Maps a received Notification to one of a fixed set of kinds that decide how it is shown or which
 * screen it opens. from first passes the reason's cause and type strings, plus the intent's view,
 * to fromCause. Only when that gives UNKNOWN does it fall back to fromIntent, which parses a view
 * path such as "memberships/pending". Both helpers are plain string matches against the constants
 * below, so a new kind needs an enum entry, a constant and a case. Null input or any unmatched
 * string yields UNKNOWN.
 */
package com.gallarex.model;

public enum NotificationType {

    /**
     * Kinds built with null (FOLLOW_ITEM_COMMENT, TRANSACTION_GROUP, the VIEW_ kinds and UNKNOWN)
     * have no apiFieldName; every other kind carries a lower-case server string.
     */
    FOLLOW_ITEM_UPDATE("follow_item"),
    FOLLOW_ITEM_COMMENT(null),
    MENTION("mention"),
    RECIPIENT("recipient"),
    APPROVAL("approval"),
    FOLLOW_USER("follow_user"),
    FOLLOW_CATEGORY("follow_category"),
    MEMBERSHIP_REQUEST("membership_request"),
    RECEIVE_PRAISE("praise"),
    SEND_PRAISE("praise_other"),
    INTERESTED_EVENT("interested_event"),
    TRANSACTION_CHANGE("transaction_change"),
    TOP_MEMBER("top_member"),
    TRANSACTION_RECEIPT("transaction_receipt"),
    TRANSACTION_PENDING("transaction_pending"),
    TRANSACTION_GROUP(null),
    VIEW_ITEM(null),
    VIEW_USER(null),
    VIEW_CATEGORY(null),
    VIEW_COMMUNITY_ABOUT(null),
    VIEW_COMMUNITY_FEED(null),
    VIEW_CONVERSATION(null),
    VIEW_MEMBERSHIPS_ACTIVE(null),
    VIEW_MEMBERSHIPS_DENIED(null),
    VIEW_MEMBERSHIPS_PENDING(null),
    VIEW_MEMBERSHIPS_BANNED(null),
    UNRESPONSIVE_PERIOD_WARNING("unresponsive_period_warning"),
    UNRESPONSIVE_PERIOD("unresponsive_period"),
    UPCOMING_MEETUP("upcoming_meetup"),
    UNKNOWN(null);

    /**
     * Values of the reason's type field. Item and Comment are compared ignoring case, while
     * TransactionChange must match exactly.
     */
    private static final String CAUSE_NAME_ITEM_COMMENT = "Comment";
    private static final String CAUSE_NAME_ITEM_UPDATE = "Item";
    private static final String CAUSE_NAME_TRANSACTION_CHANGE = "TransactionChange";

    /**
     * Values of the reason's cause field. Each one is a case label in fromCause, so they must stay
     * compile-time constants.
     */
    private static final String TYPE_NAME_FOLLOW_ITEM = "follow_item";
    private static final String TYPE_NAME_MENTION = "mention";
    private static final String TYPE_NAME_RECIPIENT = "recipient";
    private static final String TYPE_NAME_APPROVAL = "approval";
    private static final String TYPE_NAME_FOLLOW_USER = "follow_user";
    private static final String TYPE_NAME_FOLLOW_CATEGORY = "follow_category";
    private static final String TYPE_NAME_MEMBERSHIP_REQUEST = "membership_request";
    private static final String TYPE_NAME_PRAISE = "praise";
    private static final String TYPE_NAME_TRANSACTION_CHANGE = "transaction_change";
    private static final String TYPE_NAME_TOP_MEMBER = "top_member";
    private static final String TYPE_NAME_TRANSACTION_RECEIPT = "transaction_receipt";

    /**
     * Segments of the intent's view path. The part before a slash picks the screen and the part
     * after it picks the sub-screen. INTENT_VIEW_PRAISES and INTENT_VIEW_ITEM are also checked in
     * fromCause.
     */
    private static final String INTENT_VIEW_COMMUNITY = "community";
    private static final String INTENT_VIEW_TRANSACTION_GROUPS = "transaction_groups";
    private static final String INTENT_VIEW_ITEM = "item";
    private static final String INTENT_VIEW_USER = "user";
    private static final String INTENT_VIEW_CATEGORY = "category";
    private static final String INTENT_VIEW_PRAISES = "praises";
    private static final String INTENT_SUBVIEW_FEED = "feed";
    private static final String INTENT_SUBVIEW_ABOUT = "about";
    private static final String INTENT_VIEW_CONVERSATION = "conversation";
    private static final String INTENT_VIEW_MEMBERSHIPS = "memberships";

    private static final String INTENT_SUBVIEW_ACTIVE = "active";
    private static final String INTENT_SUBVIEW_DENIED = "denied";
    private static final String INTENT_SUBVIEW_PENDING = "pending";
    /**
     * A view of "memberships/revoked" maps to VIEW_MEMBERSHIPS_BANNED through this constant.
     */
    private static final String INTENT_SUBVIEW_BANNED = "revoked";

    /**
     * from, fromCause and fromIntent never read this field; they match their own constants, so
     * editing it does not change classification.
     */
    public final String apiFieldName;

    NotificationType(String apiFieldName) {
        this.apiFieldName = apiFieldName;
    }

    /**
     * A null notification gives UNKNOWN. For example, cause "mention" gives MENTION without
     * looking at the intent. A notification with no reason but view "community/feed" skips
     * fromCause and gets VIEW_COMMUNITY_FEED.
     */
    public static NotificationType from(Notification notification) {
        NotificationType notificationType = UNKNOWN;
        if (notification != null && notification.getReason() != null) {
            String cause = notification.getReason().getCause();
            String typeName = notification.getReason().getType();
            // The view is passed along because transaction_change causes are split by the screen
            // they point to.
            String view = notification.getIntent() != null ? notification.getIntent().getView() : null;
            notificationType = fromCause(cause, typeName, view);
        }

        // The fallback also runs when a reason exists but its cause is unmatched, so an unknown
        // cause with view "user" still yields VIEW_USER.
        if (notificationType == UNKNOWN && notification != null && notification.getIntent() != null) {
            notificationType = fromIntent(notification.getIntent());
        }

        return notificationType;
    }

    private static NotificationType fromCause(String notificationCause, String transactionType, String view) {
        NotificationType notificationType;
        // A null cause becomes "" because a switch on a null String throws; the empty string falls
        // through to default.
        switch (notificationCause == null ? "" : notificationCause) {
            case TYPE_NAME_FOLLOW_ITEM:
                // With cause follow_item, type "item" or "ITEM" gives FOLLOW_ITEM_UPDATE,
                // "comment" gives FOLLOW_ITEM_COMMENT, and null or any other type gives MENTION.
                if (CAUSE_NAME_ITEM_UPDATE.equalsIgnoreCase(transactionType)) {
                    notificationType = FOLLOW_ITEM_UPDATE;
                } else if (CAUSE_NAME_ITEM_COMMENT.equalsIgnoreCase(transactionType)) {
                    notificationType = FOLLOW_ITEM_COMMENT;
                } else {
                    // any other follow_item cause is handled like a mention
                    notificationType = MENTION;
                }
                break;

            case TYPE_NAME_MENTION:
                notificationType = MENTION;
                break;

            case TYPE_NAME_RECIPIENT:
                notificationType = RECIPIENT;
                break;

            case TYPE_NAME_APPROVAL:
                notificationType = APPROVAL;
                break;

            case TYPE_NAME_FOLLOW_CATEGORY:
                notificationType = FOLLOW_CATEGORY;
                break;

            case TYPE_NAME_FOLLOW_USER:
                notificationType = FOLLOW_USER;
                break;

            case TYPE_NAME_PRAISE:
                notificationType = RECEIVE_PRAISE;
                break;

            case TYPE_NAME_TOP_MEMBER:
                notificationType = TOP_MEMBER;
                break;

            case TYPE_NAME_MEMBERSHIP_REQUEST:
                notificationType = MEMBERSHIP_REQUEST;
                break;

            case TYPE_NAME_TRANSACTION_RECEIPT:
                notificationType = TRANSACTION_RECEIPT;
                break;

            case TYPE_NAME_TRANSACTION_CHANGE:
                // The view decides first. A transaction_change pointing at "praises" becomes
                // SEND_PRAISE and one pointing at "item" becomes VIEW_ITEM, whatever the type.
                // Only for any other view, or none, does the type choose: exactly
                // "TransactionChange" gives TRANSACTION_CHANGE, and anything else gives
                // TRANSACTION_RECEIPT.
                if (INTENT_VIEW_PRAISES.equals(view)) {
                    notificationType = SEND_PRAISE;
                } else if (INTENT_VIEW_ITEM.equals(view)) {
                    notificationType = VIEW_ITEM;
                } else if (CAUSE_NAME_TRANSACTION_CHANGE.equals(transactionType)) {
                    notificationType = TRANSACTION_CHANGE;
                } else {
                    // any other transaction change is handled like a receipt
                    notificationType = TRANSACTION_RECEIPT;
                }
                break;

            default:
                notificationType = UNKNOWN;
                break;
        }

        return notificationType;
    }

    /**
     * Classifies by the view path alone. The caller must pass a non-null intent, which from checks
     * before calling. A null view gives UNKNOWN.
     */
    private static NotificationType fromIntent(NotificationIntent intent) {
        String view = intent.getView();
        if (view == null) {
            return UNKNOWN;
        }

        NotificationType type;
        String subViewValue = null;
        // Only a slash after the first character splits the path. "memberships/active" becomes
        // "memberships" and "active". "/item" has the slash at index 0, so it stays whole and
        // reaches default. "community/" splits into a single part, so the sub-view stays null. For
        // "a/b/c", anything after "b" is ignored.
        if (view.indexOf("/") > 0) {
            String[] viewParts = view.split("/");
            view = viewParts[0];
            subViewValue = viewParts.length > 1 ? viewParts[1] : null;
        }

        switch (view) {
            case INTENT_VIEW_ITEM:
                type = VIEW_ITEM;
                break;

            case INTENT_VIEW_USER:
                type = VIEW_USER;
                break;

            case INTENT_VIEW_CATEGORY:
                type = VIEW_CATEGORY;
                break;

            case INTENT_VIEW_TRANSACTION_GROUPS:
                type = TRANSACTION_GROUP;
                break;

            // community needs a sub-view. feed and about pick their screens, any other sub-view
            // opens a conversation, and no sub-view gives UNKNOWN.
            case INTENT_VIEW_COMMUNITY:
                if (subViewValue == null) {
                    type = UNKNOWN;
                    break;
                }

                if (subViewValue.equals(INTENT_SUBVIEW_FEED)) {
                    type = VIEW_COMMUNITY_FEED;
                } else if (subViewValue.equals(INTENT_SUBVIEW_ABOUT)) {
                    type = VIEW_COMMUNITY_ABOUT;
                } else {
                    type = VIEW_CONVERSATION;
                }
                break;

            case INTENT_VIEW_CONVERSATION:
                type = VIEW_CONVERSATION;
                break;

            // memberships also needs a sub-view. The four known sub-views pick a membership list,
            // any other falls to TRANSACTION_GROUP, and none gives UNKNOWN.
            case INTENT_VIEW_MEMBERSHIPS:
                if (subViewValue == null) {
                    type = UNKNOWN;
                    break;
                }

                switch (subViewValue) {
                    case INTENT_SUBVIEW_ACTIVE:
                        type = VIEW_MEMBERSHIPS_ACTIVE;
                        break;

                    case INTENT_SUBVIEW_DENIED:
                        type = VIEW_MEMBERSHIPS_DENIED;
                        break;

                    case INTENT_SUBVIEW_PENDING:
                        type = VIEW_MEMBERSHIPS_PENDING;
                        break;

                    case INTENT_SUBVIEW_BANNED:
                        type = VIEW_MEMBERSHIPS_BANNED;
                        break;

                    default:
                        type = TRANSACTION_GROUP;
                        break;
                }
                break;

            default:
                type = UNKNOWN;
                break;
        }

        return type;
    }
}

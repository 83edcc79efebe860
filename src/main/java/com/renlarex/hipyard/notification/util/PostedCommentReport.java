package com.renlarex.hipyard.notification.util;

import com.gallarex.model.internal.FCMSinglePushNotification.NotificationData;
import com.gallarex.model.internal.FCMSinglePushNotification.SerializablePushNotification;
import com.gallarex.model.internal.NotificationTypes;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts what the pending "new comment" pushes are about: how many comments, from how many
 * members, on how many items and how many discussions. A record of type "Item" is an item; any
 * other record is a discussion.
 */
public class PostedCommentReport {

    private int commentCount;
    private int userCount;
    private int itemCount;
    private int discussionCount;

    /**
     * Reads the FOLLOW_ITEM_COMMENT_CREATE entries of the pending-push map (type value to list of
     * pushes); other types are ignored.
     */
    public void analyze(Map<Integer, ? extends List<SerializablePushNotification>> pushesByType) {
        commentCount = 0;
        final Set<Integer> users = new HashSet<>();
        final Set<Integer> items = new HashSet<>();
        final Set<Integer> discussions = new HashSet<>();
        final List<SerializablePushNotification> comments =
                pushesByType == null ? null : pushesByType.get(NotificationTypes.FOLLOW_ITEM_COMMENT_CREATE.getValue());
        if (comments != null) {
            for (SerializablePushNotification comment : comments) {
                commentCount++;
                users.add(comment.userId);
                if (NotificationData.DATA_TYPE_ITEM.equalsIgnoreCase(comment.recordType)) {
                    items.add(comment.recordID);
                } else {
                    discussions.add(comment.recordID);
                }
            }
        }
        userCount = users.size();
        itemCount = items.size();
        discussionCount = discussions.size();
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getDiscussionCount() {
        return discussionCount;
    }
}

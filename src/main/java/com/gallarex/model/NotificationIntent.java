/*
 * Gson-mapped payload saying where a notification leads: a view path, optional ids for an item,
 * user, community, category or conversation, and reward figures. NotificationType reads the view
 * through getView when it classifies a notification.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NotificationIntent {

    @SerializedName("view")
    public String view;

    @SerializedName("fallback_url")
    public String fallbackUrl;

    @SerializedName("category_id")
    public Integer categoryId;

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("community_id")
    public String communityId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("user_ids")
    public List<Integer> userIds;

    @SerializedName("comment_ids")
    public List<Integer> commentsId;

    @SerializedName("conversation_id")
    public Integer conversationId;

    @SerializedName("mode")
    public String mode;

    @SerializedName("currency_symbol")
    public String currencySymbol;

    /**
     * Holds the value of amount_in_cents, so whole cents rather than a decimal amount; Gson leaves
     * it 0 when the key is absent.
     */
    @SerializedName("amount_in_cents")
    public long rewardAmount;

    @SerializedName("referee_id")
    public String refereeId;

    @SerializedName("transaction_receipt_id")
    public String transactionReceiptId;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public Integer getConversationId() {
        return conversationId;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Returns the largest id in comment_ids, not the last element, so [4, 9, 7] gives 9. A null or
     * empty list returns defaultValue. The null check covers a one-element list holding null,
     * where Collections.max returns that null.
     */
    public int getLastCommentId(int defaultValue) {
        int commentId = defaultValue;
        if (commentsId != null && !commentsId.isEmpty()) {
            Integer maxId = Collections.max(commentsId);
            if (maxId != null) {
                commentId = maxId;
            }
        }
        return commentId;
    }

    public String getMode() {
        // A missing mode becomes an empty string, so callers can compare it without a null check.
        return mode == null ? "" : mode;
    }

    public String getUserId() {
        return userId;
    }

    public String getView() {
        return view;
    }
}

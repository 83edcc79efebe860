/*
 * Keeps an item's comments in one list, oldest first, and binds each to a row view. Pages from the
 * server are merged by id: older pages go in front, newer ones at the end, and comments already
 * shown are dropped. The oldest and newest ids skip temporary comments, so they can serve as
 * paging cursors. The item status and transaction, set in the constructor or by setItemState,
 * decide which seller actions a row shows, together with the signed-in user from UserStore. Taps
 * go to the listener, and optionsDialogShowing stops long presses while a dialog is open.
 */
package com.renlarex.hipyard.comment;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.model.Comment;
import com.gallarex.model.CommentUser;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.util.UserBadgeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The comments of an item, oldest first. Mentions show as bold names; an interest comment seen by
 * the item's seller offers to reserve for, message or dismiss that buyer. Temporary comments (being
 * sent) show as uploading until the server's copy replaces them.
 */
public class CommentsAdapter extends ArrayAdapter<Comment> {

    /** What a tap in a comment row asks for. */
    public interface OnCommentAdapterInteractionListener {
        void onMessageBuyerClicked(CommentUser interestedCommentUser);

        void onDismissInterestClicked(CommentUser interestedCommentUser);

        void onInterestedUserClicked(CommentUser interestedCommentUser);

        void onCommentLikesClicked(int commentId);

        void onCommentLongClicked(Comment comment, int position);
    }

    /**
     * Group 1 is the shown name; the lazy match stops at the first "]", and the digits after
     * "User:" are matched but not captured, possibly none, so "(User:)" also matches.
     */
    private static final Pattern MENTION = Pattern.compile("@\\[(.*?)\\]\\(User:\\d*?\\)");

    private final Activity activity;
    private final List<Comment> comments;
    private final String communityId;
    private final Item item;
    private final OnCommentAdapterInteractionListener listener;
    /**
     * Stays 0 and transaction stays null when the constructor gets no item.
     */
    private int itemStatus;
    private Transaction transaction;
    private boolean optionsDialogShowing;

    public CommentsAdapter(Activity activity, List<Comment> comments, String communityId, Item item,
                           OnCommentAdapterInteractionListener listener) {
        super(activity, R.layout.item_comment, comments);
        this.activity = activity;
        this.comments = comments;
        this.communityId = communityId;
        this.item = item;
        this.listener = listener;
        // With a null item, the seller test in getView is false, so no interest actions ever show.
        if (item != null) {
            this.itemStatus = item.getStatus();
            this.transaction = item.getTransaction();
        }
    }

    /** Adds a page of older comments (or the first page) before those shown, skipping known ones. */
    public void addComments(List<Comment> older) {
        // Each id is checked against the shown list only, so two entries with the same id inside
        // one page both get through.
        List<Comment> fresh = new ArrayList<>();
        for (Comment comment : older) {
            if (indexOfId(comment.getId()) < 0) {
                fresh.add(comment);
            }
        }
        // The page goes in as one block at index 0, so it must itself be oldest first to keep the
        // whole list in order.
        comments.addAll(0, fresh);
        notifyDataSetChanged();
    }

    /** Adds comments newer than those shown, after them, skipping known ones. */
    public void addNewComments(List<Comment> newer) {
        for (Comment comment : newer) {
            // Unlike addComments, each comment joins the list at once, so a repeated id within the
            // same batch is caught.
            if (indexOfId(comment.getId()) < 0) {
                comments.add(comment);
            }
        }
        notifyDataSetChanged();
    }

    /** Removes the comment with this id. */
    public void removeComment(int commentId) {
        int index = indexOfId(commentId);
        if (index >= 0) {
            comments.remove(index);
            notifyDataSetChanged();
        }
    }

    /** Removes every comment by the user; returns how many went. */
    public int removeCommentsByUser(String userId) {
        int removed = 0;
        // Walks backwards so that removing index i does not shift entries not yet visited. A null
        // userId removes nothing and returns 0.
        for (int i = comments.size() - 1; i >= 0; i--) {
            CommentUser user = comments.get(i).getUser();
            if (user != null && userId != null && userId.equals(user.getId())) {
                comments.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** The id of the oldest comment shown, or 0 without any. */
    public int getOldestCommentId() {
        // The first non-temporary comment from the front; 0 also comes back when every comment is
        // temporary.
        for (Comment comment : comments) {
            if (!comment.isTemp()) {
                return comment.getId();
            }
        }
        return 0;
    }

    /** The id of the newest comment the server knows, or 0 without any. */
    public int getNewestCommentId() {
        // Scans from the end and skips temporary comments, so a comment still being sent never
        // becomes the cursor for newer comments.
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (!comments.get(i).isTemp()) {
                return comments.get(i).getId();
            }
        }
        return 0;
    }

    /** The item's status (0 open, 1 reserved, 2 sold) and transaction, which decide the actions. */
    public void setItemState(int status, Transaction transaction) {
        // Rows pick the new state up only when getView binds them again.
        this.itemStatus = status;
        this.transaction = transaction;
    }

    /** While the options of a comment are shown, long presses open no second dialog. */
    public void setOptionsDialogShowing(boolean showing) {
        // The long-click lambda reads this flag at click time, not bind time, so a value set after
        // binding still applies.
        this.optionsDialogShowing = showing;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused only when it is a comment row; otherwise a new row is inflated
        // against parent without attaching it.
        View row = convertView != null && convertView.getId() == R.id.comment_row ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false);
        final Comment comment = getItem(position);
        final CommentUser user = comment.getUser();

        ImageView avatar = row.findViewById(R.id.comment_row_avatar);
        TextView name = row.findViewById(R.id.comment_row_name);
        TextView time = row.findViewById(R.id.comment_row_time);
        TextView body = row.findViewById(R.id.comment_row_body);
        ImageView image = row.findViewById(R.id.comment_row_image);
        TextView likes = row.findViewById(R.id.comment_row_likes);
        View interestActions = row.findViewById(R.id.comment_row_interest_actions);
        TextView interestLabel = row.findViewById(R.id.comment_row_interested);

        int avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_medium);
        // A base URL plus a square crop at the avatar size, e.g. 96 px gives
        // "?fit=crop&width=96&height=96"; null when the user or base URL is missing.
        String avatarUrl = user != null && user.getAvatarBaseUrl() != null
                ? user.getAvatarBaseUrl() + "?fit=crop&width=" + avatarSize + "&height=" + avatarSize : null;
        Glide.with(avatar).load(avatarUrl).circleCrop().placeholder(R.drawable.ic_avatar_placeholder).into(avatar);
        name.setText(UserBadgeUtil.formatCommentUserName(user));

        if (comment.isTemp()) {
            time.setText(comment.isUploading() ? R.string.comment_uploading : R.string.comment_sending);
        } else if (comment.getPublishedAt() != null && comment.getPublishedAt() > 0) {
            // publishedAt is in seconds, so it is scaled to milliseconds; a minute is the smallest
            // unit, so 90 seconds before now reads as 1 minute ago.
            time.setText(DateUtils.getRelativeTimeSpanString(comment.getPublishedAt() * 1000L,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            time.setText("");
        }

        CharSequence text = formatBody(comment.getBody());
        body.setText(text);
        body.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        // A local file, the image being uploaded, takes precedence over the server's image.
        if (comment.getLocalImageFile() != null) {
            image.setVisibility(View.VISIBLE);
            Glide.with(image).load(comment.getLocalImageFile().getUri()).centerCrop().into(image);
        } else if (comment.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            // Asks for half the screen width on both sides, e.g. a 1080 px screen asks for 540 by
            // 540.
            int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            Glide.with(image).load(comment.getImage().findOptimalImageUrl(width, width)).centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        if (comment.getLikesCount() > 0) {
            likes.setVisibility(View.VISIBLE);
            // The count both picks the plural form and fills its placeholder.
            likes.setText(activity.getResources().getQuantityString(R.plurals.comment_likes_count,
                    comment.getLikesCount(), comment.getLikesCount()));
            likes.setOnClickListener(v -> listener.onCommentLikesClicked(comment.getId()));
        } else {
            likes.setVisibility(View.GONE);
            // Rows are recycled, so the tap handler from an earlier comment must be cleared.
            likes.setOnClickListener(null);
        }

        boolean interested = comment.isInterested();
        interestLabel.setVisibility(interested ? View.VISIBLE : View.GONE);
        boolean seller = item != null && item.isOwnedByUser(currentUserId());
        // Actions need an interest comment, a seller viewing, a known commenter, an item not sold
        // (status 2) and a comment the server has.
        if (interested && seller && user != null && itemStatus != 2 && !comment.isTemp()) {
            interestActions.setVisibility(View.VISIBLE);
            // True only when the commenter is the buyer of the item's transaction; only then can
            // the seller message them.
            boolean isBuyer = transaction != null && transaction.buyer != null
                    && user.getId().equals(transaction.buyer.getId());
            View reserve = row.findViewById(R.id.comment_row_reserve);
            View message = row.findViewById(R.id.comment_row_message_buyer);
            View dismiss = row.findViewById(R.id.comment_row_dismiss);
            // Reserve shows only while the item is open (0); on a reserved item (1) dismiss stays,
            // and message shows for the buyer.
            reserve.setVisibility(itemStatus == 0 ? View.VISIBLE : View.GONE);
            message.setVisibility(isBuyer ? View.VISIBLE : View.GONE);
            reserve.setOnClickListener(v -> listener.onInterestedUserClicked(user));
            message.setOnClickListener(v -> listener.onMessageBuyerClicked(user));
            dismiss.setOnClickListener(v -> listener.onDismissInterestClicked(user));
        } else {
            interestActions.setVisibility(View.GONE);
        }

        row.setOnLongClickListener(v -> {
            // Returning false leaves the press unconsumed, so temporary comments and an open
            // dialog get no options.
            if (optionsDialogShowing || comment.isTemp()) {
                return false;
            }
            // position is the one captured when the row was bound.
            listener.onCommentLongClicked(comment, position);
            return true;
        });
        return row;
    }

    /** "@[Ann](User:12) thanks" reads "Ann thanks", with the name in bold. */
    private static CharSequence formatBody(String body) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = MENTION.matcher(body);
        int last = 0;
        while (matcher.find()) {
            // Copies the plain text between the previous match's end and this mention.
            builder.append(body, last, matcher.start());
            int start = builder.length();
            builder.append(matcher.group(1));
            // Only the name is bolded; the exclusive flags keep text added at either edge plain.
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Copies the tail after the last mention; without any mention, the whole body is copied.
        builder.append(body, last, body.length());
        return builder;
    }

    /**
     * Linear scan; the index of the first comment with this id, or -1.
     */
    private int indexOfId(int commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null when there is no store or no signed-in user, so the seller test is then made with a
     * null id.
     */
    private String currentUserId() {
        UserStore store = UserStore.getInstance();
        return store != null && store.getUser() != null ? store.getUser().getId() : null;
    }
}

/*
 * Feeds a RecyclerView with push notifications. Each row shows the trigger text, a formatted
 * receive time and, when a URL is present, an image loaded through Glide. The constructor keeps
 * the caller's list, reverses it in place and is then injected from the application component.
 * addNotification appends to that same list and redraws every row. ItemViewHolder finds its three
 * child views once per inflated row, and bind refills them each time the row is reused, passing
 * image taps to the optional callback.
 */
package com.renlarex.hipyard.conversation.quickreply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.image.GlideApp;
import com.gallarex.model.internal.FCMSinglePushNotification;
import com.gallarex.util.DateUtil;

import java.util.Collections;
import java.util.List;

public class QuickReplyConversationListAdapter extends RecyclerView.Adapter<QuickReplyConversationListAdapter.ItemViewHolder> {

    /**
     * Raw list whose elements must all be SerializablePushNotification, because onBindViewHolder
     * casts each one; another element type fails with ClassCastException only when its row is
     * bound.
     */
    private List items;
    private QuickReplyConversationListAdapterCallback callback;

    public interface QuickReplyConversationListAdapterCallback {

        /**
         * Called when the image of a quick reply item is clicked.
         */
        void onQuickReplyClick();
    }

    QuickReplyConversationListAdapter(QuickReplyConversationListAdapterCallback callback, List items) {
        this.items = items;
        // Reverses the caller's own list object rather than a copy, so [a, b, c] becomes [c, b, a]
        // for both the adapter and the caller.
        Collections.reverse(items);
        this.callback = callback;
        HipYardApplication.getInstance().getApplicationComponent().injectQuickReplyConversationListAdapter(this);
    }

    public void addNotification(FCMSinglePushNotification.SerializablePushNotification pushNotification) {
        // The new item lands at the end of the already reversed list, so [c, b, a] plus d gives
        // [c, b, a, d]; the full refresh below then rebinds every visible row.
        items.add(pushNotification);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind((FCMSinglePushNotification.SerializablePushNotification) items.get(position), callback);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_quick_reply_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it shift.
        return position;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        TextView timeView;
        ImageView imageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.messageView = itemView.findViewById(R.id.view_quick_reply_item_message);
            this.timeView = itemView.findViewById(R.id.view_quick_reply_item_time);
            this.imageView = itemView.findViewById(R.id.view_quick_reply_item_image);
        }

        void bind(FCMSinglePushNotification.SerializablePushNotification pushNotification, QuickReplyConversationListAdapterCallback callback) {
            // The listener is set on every bind so a recycled row never keeps an earlier one; with
            // a null callback, taps do nothing.
            imageView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onQuickReplyClick();
                }
            });
            messageView.setText(pushNotification.triggerContent);
            timeView.setText(DateUtil.formatTimestamp(pushNotification.receivedTimeStamp));
            // A null or empty URL sets the image to GONE, which stops a reused row from showing
            // the image of its previous item.
            if (pushNotification.triggerURL != null && pushNotification.triggerURL.length() > 0) {
                GlideApp.with(imageView.getContext()).load(pushNotification.triggerURL).placeholder(R.drawable.ic_image_placeholder_big).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}

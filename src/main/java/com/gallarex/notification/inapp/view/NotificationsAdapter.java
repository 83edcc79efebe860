/*
 * RecyclerView adapter for the Notifications list. setNotifications copies the given list and
 * redraws every row. Each row shows the title, the body (hidden when empty), the age as relative
 * time from PrettyTime, an unread mark with a bold title, and a picture loaded with Glide. Taps
 * and long presses are passed to Callbacks with the row's notification.
 */
package com.gallarex.notification.inapp.view;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.model.Notification;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the Notifications tab: picture, title, text and age; a notification not opened yet is
 * marked. A tap opens it, a long press offers to remove it.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    public interface Callbacks {
        void onNotificationClick(Notification notification);

        void onNotificationLongClick(Notification notification);
    }

    /**
     * Turns createdAt into text such as a relative age. It stays package-visible so the
     * application component can inject it.
     */
    PrettyTime prettyTime;

    private final List<Notification> notifications = new ArrayList<>();
    private final Callbacks callbacks;

    public NotificationsAdapter(Callbacks callbacks) {
        this.callbacks = callbacks;
        // Kept when the component sets none.
        this.prettyTime = new PrettyTime(Locale.getDefault());
        // Injection runs after the default is set, so a PrettyTime set by the component replaces
        // it.
        HipYardApplication.getInstance().getApplicationComponent().injectNotificationsAdapter(this);
    }

    /**
     * Copies the contents, so later changes to the caller's list don't show until the next call.
     */
    public void setNotifications(List<Notification> list) {
        notifications.clear();
        notifications.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView body;
        final TextView time;
        final View unreadMark;

        NotificationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.notification_list_item_image);
            title = itemView.findViewById(R.id.notification_list_item_title);
            body = itemView.findViewById(R.id.notification_list_item_body);
            time = itemView.findViewById(R.id.notification_list_item_time);
            unreadMark = itemView.findViewById(R.id.notification_list_item_unread);
        }

        void bind(final Notification notification) {
            title.setText(notification.getTitle());
            body.setText(notification.getBody());
            body.setVisibility(TextUtils.isEmpty(notification.getBody()) ? View.GONE : View.VISIBLE);
            // createdAt is in seconds and Date needs milliseconds: 1,000 s becomes 1,000,000 ms.
            // The 1000L keeps the product a long. A null time shows as empty text.
            time.setText(notification.getCreatedAt() == null ? ""
                    : prettyTime.format(new Date(notification.getCreatedAt() * 1000L)));
            final boolean unread = !notification.isViewed();
            // INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned.
            unreadMark.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(notification.getImageUrl())) {
                // Clearing cancels any Glide load still running for this recycled row, so an
                // earlier row's picture can't appear here later.
                Glide.with(image.getContext()).clear(image);
                image.setImageResource(R.drawable.ic_stat_notify);
            } else {
                Glide.with(image.getContext()).load(notification.getImageUrl())
                        .placeholder(R.drawable.ic_image_placeholder_small).into(image);
            }
            // Listeners are set again on every bind because rows are recycled; each one captures
            // this row's notification.
            itemView.setOnClickListener(v -> callbacks.onNotificationClick(notification));
            itemView.setOnLongClickListener(v -> {
                callbacks.onNotificationLongClick(notification);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}

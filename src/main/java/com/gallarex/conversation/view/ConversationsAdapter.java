/*
 * Holds one list of conversations and binds each to a row. The owner replaces the list with
 * setConversations for a first page, appends later pages with addConversations, or empties it with
 * clear. Each row finds the other member by passing the viewing user to getOtherUser, and takes
 * its text and time from the last message. Taps and long presses are reported to Callbacks
 * together with the conversation bound to that row.
 */
package com.gallarex.conversation.view;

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
import com.gallarex.application.ApplicationModule;
import com.gallarex.model.Conversation;
import com.gallarex.model.Message;
import com.gallarex.model.User;
import com.renlarex.hipyard.R;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of one conversation list: the other member, the last message, when it came, and an unread
 * mark. A tap opens the conversation, a long press offers to archive or unarchive it.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    /**
     * The owner implements this and receives the conversation of the tapped row.
     */
    public interface Callbacks {
        void onConversationClick(Conversation conversation);

        void onConversationLongClick(Conversation conversation);
    }

    private final List<Conversation> conversations = new ArrayList<>();
    private final Callbacks callbacks;
    /**
     * This is the viewing member, passed to getOtherUser for every row.
     */
    private final User me;
    private final PrettyTime prettyTime = ApplicationModule.provideConversationListPrettyTime();

    public ConversationsAdapter(Callbacks callbacks, User me) {
        this.callbacks = callbacks;
        this.me = me;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the passed list
     * don't show. A full refresh is announced because any row may have changed.
     */
    public void setConversations(List<Conversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    public void addConversations(List<Conversation> list) {
        // Appended rows start at the old size. With 20 rows and 20 more added, positions 20 to 39
        // are announced as inserted.
        final int start = conversations.size();
        conversations.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        conversations.clear();
        notifyDataSetChanged();
    }

    public Conversation getConversation(int position) {
        return conversations.get(position);
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        holder.bind(conversations.get(position));
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final View unreadMark;

        ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.conversation_item_avatar);
            name = itemView.findViewById(R.id.conversation_item_name);
            message = itemView.findViewById(R.id.conversation_item_message);
            time = itemView.findViewById(R.id.conversation_item_time);
            unreadMark = itemView.findViewById(R.id.conversation_item_unread);
        }

        void bind(final Conversation conversation) {
            // When other is null, the name is blank and Glide is given a null model for the
            // avatar.
            final User other = conversation.getOtherUser(me);
            name.setText(other == null ? "" : other.getFullName());
            final Message last = conversation.getLastMessage();
            if (last == null) {
                message.setText("");
            } else if (TextUtils.isEmpty(last.getBody()) && last.getImageGroup() != null) {
                message.setText(R.string.conversations_last_message_image);
            } else {
                message.setText(last.getBody());
            }
            // The time falls back to the conversation's update time when there is no last message
            // or it has no creation time. The values are seconds, so 90 becomes 90000 ms before
            // formatting.
            final Long when = last != null && last.getCreatedAt() != null
                    ? last.getCreatedAt() : conversation.getUpdatedAt();
            time.setText(when == null ? "" : prettyTime.format(new Date(when * 1000L)));

            final boolean unread = conversation.isUnread();
            // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows lay out
            // alike.
            unreadMark.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            name.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            message.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);

            // The avatar URI is requested at the row's avatar size in pixels.
            final int size = itemView.getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size);
            Glide.with(avatar.getContext())
                    .load(other == null ? null : other.getAvatarUri(size))
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .into(avatar);

            // Listeners are set on every bind because rows are recycled; each listener captures
            // the conversation bound now.
            itemView.setOnClickListener(v -> callbacks.onConversationClick(conversation));
            itemView.setOnLongClickListener(v -> {
                callbacks.onConversationLongClick(conversation);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}

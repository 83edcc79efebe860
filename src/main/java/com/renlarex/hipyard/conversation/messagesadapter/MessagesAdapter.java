package com.renlarex.hipyard.conversation.messagesadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.model.Message;
import com.gallarex.model.itemevent.InterestedEvent;
import com.gallarex.model.itemevent.ItemEvent;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a conversation, oldest first, under a loading header at position 0 (so
 * message i sits at adapter position i + 1). Messages written on the device are added under a
 * temporary id and replaced by the stored message once the server answered.
 *
 * View types: 0 the header; 1 and 2 a plain message sent or received; 3 and 4 a message with an
 * item card sent or received; 5 an "interested" card with its reserve button; 6 and 7 a
 * reservation update sent or received.
 */
public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum LoadingHeaderState {
        /** Older messages are being loaded. */
        LOADING,
        /** More older messages exist; showing the header asks for them. */
        IDLE,
        /** The first message of the conversation is shown. */
        END
    }

    static final int TYPE_HEADER = 0;
    static final int TYPE_SENT = 1;
    static final int TYPE_RECEIVED = 2;
    static final int TYPE_SENT_ITEM = 3;
    static final int TYPE_RECEIVED_ITEM = 4;
    static final int TYPE_INTERESTED = 5;
    static final int TYPE_SENT_RESERVED = 6;
    static final int TYPE_RECEIVED_RESERVED = 7;

    private final List<Message> messages = new ArrayList<>();
    private final OnMessageInteractListener listener;
    private LoadingHeaderState headerState = LoadingHeaderState.LOADING;
    private boolean referencedItemVisible;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Object tag = v.getTag(R.id.view_position_tag_key);
            if (tag instanceof Message) {
                onViewClick(v, (Message) tag);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final Object tag = v.getTag(R.id.view_position_tag_key);
            if (!(tag instanceof Message)) {
                return false;
            }
            final Message message = (Message) tag;
            if (isMine(message)) {
                listener.onSentMessageLongClick(message);
            } else {
                listener.onReceivedMessageLongClick(message);
            }
            return true;
        }
    };

    public MessagesAdapter(OnMessageInteractListener listener) {
        this.listener = listener;
    }

    private void onViewClick(View v, Message message) {
        final int id = v.getId();
        if (id == R.id.message_list_item_image) {
            listener.onImageClick(message);
        } else if (id == R.id.message_list_item_picture || id == R.id.message_list_user_avatar) {
            listener.onUserClick(message.getSender());
        } else if (id == R.id.reserve_interest_button) {
            final ItemEvent event = message.getEvent();
            if (event != null && event.item != null
                    && event.item.isOwnedByUser(UserStore.getInstance().getUser().getId())) {
                listener.onMessageButtonClick(message);
            } else {
                listener.onNoLongerInterestedClick(message);
            }
        } else if (id == R.id.view_transaction_button) {
            listener.onTransactionGroupClick(message);
        } else if (id == R.id.meetup_placeholder) {
            listener.onScheduleMeetupClick(message);
        } else if (id == R.id.item_event) {
            if (message.isTransactionGroupUpdate()) {
                listener.onTransactionGroupClick(message);
            } else {
                listener.onItemClick(message);
            }
        } else if (id == R.id.message_list_item_fail_icon && message.isFailing()) {
            longClickListener.onLongClick(v);
        } else {
            listener.onMessageClick(message);
        }
    }

    private static boolean isMine(Message message) {
        return message.getSender() != null
                && message.getSender().equals(UserStore.getInstance().getUser());
    }

    // ---- Header ----------------------------------------------------------------------------

    public void setLoadingHeaderState(LoadingHeaderState state) {
        headerState = state;
        notifyItemChanged(0);
    }

    /**
     * While the card of the item this conversation is about is shown, the header says nothing
     * of an empty conversation.
     */
    public void setReferencedItemVisible(boolean visible) {
        referencedItemVisible = visible;
        notifyItemChanged(0);
    }

    // ---- Messages ----------------------------------------------------------------------------

    public int getMessageCount() {
        return messages.size();
    }

    /**
     * The message at an adapter position; null for the header and outside the list.
     */
    public Message getMessage(int position) {
        final int index = position - 1;
        return index >= 0 && index < messages.size() ? messages.get(index) : null;
    }

    /** The adapter position of the message (by id), or -1. */
    public int indexOf(Message message) {
        final int index = indexOfId(message.getId());
        return index < 0 ? -1 : index + 1;
    }

    public Message findMessageById(int id) {
        final int index = indexOfId(id);
        return index < 0 ? null : messages.get(index);
    }

    private int indexOfId(int id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The id of the newest message the server stored; messages still on the device only are
     * skipped. -1 when there is none.
     */
    public int getLastMessageId() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            final Message message = messages.get(i);
            if (message.getStatus() == Message.STATUS_SENT) {
                return message.getId();
            }
        }
        return -1;
    }

    /** Empties the list; the caller notifies. */
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Puts a page of older messages, oldest first, above the ones shown; the caller notifies
     * (positions 1 to size).
     */
    public void prependMessages(List<Message> older) {
        messages.addAll(0, older);
    }

    /**
     * Appends newer messages, leaving out any already shown (same id), and notifies.
     */
    public void addMessages(List<Message> newer) {
        if (newer == null) {
            return;
        }
        final int start = getItemCount();
        int added = 0;
        for (Message message : newer) {
            if (indexOfId(message.getId()) < 0) {
                messages.add(message);
                added++;
            }
        }
        if (added > 0) {
            notifyItemRangeInserted(start, added);
        }
    }

    /**
     * Appends a message written on the device under its temporary id; the caller notifies.
     */
    public void addPendingMessage(Message message, int tempId) {
        final int index = indexOfId(tempId);
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(message);
        }
    }

    /**
     * The server stored the message written under tempId: the stored one takes its place. When
     * a refresh already brought the stored message, the device's copy just goes.
     */
    public void replaceMessage(Message message, int tempId) {
        final int index = indexOfId(tempId);
        if (index < 0) {
            return;
        }
        if (message == null || indexOfId(message.getId()) >= 0) {
            messages.remove(index);
            notifyItemRemoved(index + 1);
        } else {
            messages.set(index, message);
            notifyItemChanged(index + 1);
        }
    }

    /** Takes the message out and returns the adapter position it had, or -1; the caller notifies. */
    public int removeMessage(Message message) {
        final int index = indexOfId(message.getId());
        if (index < 0) {
            return -1;
        }
        messages.remove(index);
        return index + 1;
    }

    // ---- RecyclerView ------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        final Message message = getMessage(position);
        if (message == null) {
            return TYPE_HEADER;
        }
        final boolean mine = isMine(message);
        if (message.isTransactionGroupUpdate() && message.getMessageContext() != null) {
            return mine ? TYPE_SENT_RESERVED : TYPE_RECEIVED_RESERVED;
        }
        final ItemEvent event = message.getEvent();
        if (event instanceof InterestedEvent) {
            return TYPE_INTERESTED;
        }
        if (event != null && event.item != null) {
            return mine ? TYPE_SENT_ITEM : TYPE_RECEIVED_ITEM;
        }
        return mine ? TYPE_SENT : TYPE_RECEIVED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SENT:
                return new TextMessageViewHolder(parent, R.layout.item_message_sent, clickListener, longClickListener);
            case TYPE_RECEIVED:
                return new TextMessageViewHolder(parent, R.layout.item_message_received, clickListener, longClickListener);
            case TYPE_SENT_ITEM:
                return new TextMessageViewHolderWithItemEvent(parent, R.layout.item_message_sent_item_event, clickListener, longClickListener);
            case TYPE_RECEIVED_ITEM:
                return new TextMessageViewHolderWithItemEvent(parent, R.layout.item_message_received_item_event, clickListener, longClickListener);
            case TYPE_INTERESTED:
                return new TextMessageViewHolderWithItemEvent(parent, R.layout.item_message_interested_event, clickListener, longClickListener);
            case TYPE_SENT_RESERVED:
                return new TextMessageViewHolderForReservedItem(parent, R.layout.item_message_sent_reserved_item, clickListener, longClickListener);
            case TYPE_RECEIVED_RESERVED:
                return new TextMessageViewHolderForReservedItem(parent, R.layout.item_message_received_reserved_item, clickListener, longClickListener);
            case TYPE_HEADER:
            default:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_loading_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
            return;
        }
        final Message message = getMessage(position);
        final Message previous = getMessage(position - 1);
        final boolean senderRepeated = previous != null && previous.getSender() != null
                && previous.getSender().equals(message.getSender());
        ((TextMessageViewHolder) holder).bind(message, senderRepeated);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView label;

        HeaderViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.message_list_header_progress);
            label = itemView.findViewById(R.id.message_list_header_label);
        }

        void bind() {
            progress.setVisibility(headerState == LoadingHeaderState.LOADING ? View.VISIBLE : View.GONE);
            label.setVisibility(headerState == LoadingHeaderState.END && !referencedItemVisible
                    && !messages.isEmpty() ? View.VISIBLE : View.GONE);
            if (headerState == LoadingHeaderState.IDLE) {
                // Reaching the top asks for the page before; post so it isn't done mid-layout.
                itemView.post(() -> {
                    if (headerState == LoadingHeaderState.IDLE) {
                        listener.onLoadMoreRequested();
                    }
                });
            }
        }
    }
}

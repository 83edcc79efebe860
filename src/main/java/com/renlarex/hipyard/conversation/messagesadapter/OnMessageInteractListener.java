package com.renlarex.hipyard.conversation.messagesadapter;

import com.gallarex.model.Message;
import com.gallarex.model.User;

/**
 * What a tap or long press on a row of MessagesAdapter asks the conversation screen to do.
 */
public interface OnMessageInteractListener {

    /** A tap on a message bubble. */
    void onMessageClick(Message message);

    /** A long press on a message the current user sent. */
    void onSentMessageLongClick(Message message);

    /** A long press on a message the other member sent. */
    void onReceivedMessageLongClick(Message message);

    void onImageClick(Message message);

    void onUserClick(User user);

    /** The item card of a message. */
    void onItemClick(Message message);

    /** The reserve button of an interested card, for the item's owner. */
    void onMessageButtonClick(Message message);

    /** The same button for the interested member: no longer interested. */
    void onNoLongerInterestedClick(Message message);

    /** The reservation card or its "view transaction" button. */
    void onTransactionGroupClick(Message message);

    /** The "schedule a meetup" prompt of a reservation card. */
    void onScheduleMeetupClick(Message message);

    /** The top of the list came into view and older messages are to be loaded. */
    void onLoadMoreRequested();
}

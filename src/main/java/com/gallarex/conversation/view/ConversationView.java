package com.gallarex.conversation.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Conversation;
import com.gallarex.model.Item;
import com.gallarex.model.Message;
import com.gallarex.model.User;
import com.gallarex.model.response.MessagesResponse;

/**
 * One conversation with another member, as ConversationPresenter drives it.
 */
public interface ConversationView extends BaseView {

    /** The conversation was found; its messages are to be loaded. */
    void showConversation(Conversation conversation);

    /** A page of older messages, never empty. */
    void showMessages(MessagesResponse messagesResponse);

    /** Messages newer than the newest one shown. */
    void showNewMessages(MessagesResponse messagesResponse);

    /** The conversation has no messages yet (or doesn't exist yet). */
    void showEmptyConversation();

    /** Loading the conversation or its messages failed, so a later load may start. */
    void onConversationLoadFailed();

    void showReferencedItem(Item item);

    void dismissReferencedItem();

    /** The message written on the device under randId was stored by the server as message. */
    void onMessageSent(int randId, Message message);

    /** The message written on the device under randId was not sent. */
    void onMessageSendFailed(int randId);

    /**
     * A message was held back by the spam rules (or the member is still locked out after one);
     * sending is possible again after lockoutSeconds.
     */
    void showSpamWarning(long lockoutSeconds);

    void openReserveItem(Item item, User otherUser);

    void showRemoveInterestError();

    /** Something changed on the server (event names what); the messages are to be reloaded. */
    void onReloadRequested(String event);

    void registerEventBus();

    void unregisterEventBus();
}

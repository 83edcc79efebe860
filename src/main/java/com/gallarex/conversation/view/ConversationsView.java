package com.gallarex.conversation.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Conversation;

import java.util.List;

/**
 * The conversation lists of the Messages tab: list is ConversationsPresenter.LIST_ACTIVE or
 * LIST_ARCHIVED.
 */
public interface ConversationsView extends BaseView {

    /**
     * A page of a list; firstPage replaces what the list showed, a later page is appended.
     */
    void showConversations(int list, List<Conversation> conversations, boolean firstPage);

    void showEmptyState(int list);

    void showLoadError(int list);

    void openConversation(int conversationId);

    /** Archiving or unarchiving a conversation failed. */
    void showStatusChangeError();
}

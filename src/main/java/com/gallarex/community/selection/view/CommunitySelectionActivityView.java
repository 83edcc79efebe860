package com.gallarex.community.selection.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Community;

/**
 * The screen where a member finds another community to join.
 */
public interface CommunitySelectionActivityView extends BaseView {

    /** Hands community back to the screen that asked, and closes. */
    void finishWithCommunity(Community community);
}

package com.gallarex.community.view;

import com.gallarex.arch.BaseView;
import com.gallarex.common.ViewWithError;
import com.gallarex.common.ViewWithProgress;
import com.gallarex.model.Community;

/**
 * A community's details, with the join action for a community the user isn't in yet.
 */
public interface CommunityDetailsView extends BaseView, ViewWithProgress, ViewWithError {

    void showCommunity(Community community);

    void showJoinButton(boolean visible);

    /** The user joined community (its membership is set); the screen hands it back and closes. */
    void finishJoined(Community community);
}

package com.gallarex.discussion.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.User;

/**
 * The community's discussions as DiscussionPresenter drives them.
 */
public interface DiscussionView extends BaseView {

    /** The discussions loaded so far, with their ads, newest first. */
    void showDiscussions(ItemAdStash discussions);

    void setRefreshing(boolean refreshing);

    /** No discussions yet: the invitation to start one. */
    void showEmptyState(boolean empty);

    /** Nothing could be loaded: the retry panel. */
    void showRetry(boolean visible);

    /** A later page failed while discussions are shown. */
    void showLoadMoreError();

    /** Whether the member may start a discussion here. */
    void setAddDiscussionVisible(boolean visible);

    void updateDiscussion(Item discussion);

    void prependDiscussion(Item discussion);

    void removeDiscussion(String discussionId);

    void updateLikeState(String discussionId, boolean liked, int likeCount);

    /** Opens discussion; openOption as ItemActivity takes it (-2 at its comments, -3 plain). */
    void openDiscussion(Item discussion, int openOption);

    void openUserProfile(User user);

    void openPostDiscussion(String communityId);

    void scrollToTop();

    void showMessage(int messageRes);
}

/*
 * Lists the calls PostDiscussionPresenter makes on the discussion screen: setting up the display,
 * enabling and labelling buttons, messages, progress, delete confirmation, and the three outcome
 * methods for posted, edited and deleted discussions.
 */
package com.gallarex.discussion.view;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;

public interface PostDiscussionView extends BaseView {
    void setActionBarTitle(@StringRes int idTitle);

    void loadUserImage(String avatarUrl);

    void showDiscussion(@NonNull Item discussion);

    void onDiscussionPosted(@NonNull Item discussion);

    void setSaveEnabled(boolean enabled);

    void onDiscussionEdited(@NonNull Item discussion);

    void setDeleteVisible(boolean visible);

    void setSaveButtonText(@StringRes int idString);

    void showMessage(@NonNull String message);

    void showToast(@StringRes int idMessage, int duration);

    void showDeleteConfirmation();

    void showProgress(@StringRes int idMessage);

    void dismissProgress();

    void onDiscussionDeleted(@NonNull Item discussion);
}

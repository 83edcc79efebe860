/*
 * Header contract for a profile screen that extends ViewWithError for error display. It adds
 * enable flags, a title, the community with its membership, the avatar, the header and the
 * location.
 */
package com.gallarex.profile.view;

import androidx.annotation.Nullable;

import com.gallarex.common.ViewWithError;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;

public interface UserProfileHeaderView extends ViewWithError {

    void setDeleteEnabled(boolean enabled);

    void setEditable(boolean editable);

    void setFollowEnabled(boolean enabled);

    void setHeaderTitle(@Nullable String headerTitle);

    void showCommunity(@Nullable Community community, @Nullable Membership membership, boolean refreshAll);

    void showEditButton();

    /**
     * Unlike the details contract, every user parameter here may be null.
     */
    void showUserAvatar(@Nullable User user);

    void showUserHeader(@Nullable User user, boolean activeMembership);

    void showUserLocation(@Nullable User user, @Nullable String location);
}

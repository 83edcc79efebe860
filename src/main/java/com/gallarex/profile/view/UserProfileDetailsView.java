/*
 * Display contract for a user's profile details: description text, counts, a loading flag, the
 * item list, user blocks and a posting-details panel.
 */
package com.gallarex.profile.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.User;
import com.gallarex.model.response.UserPostingDetailsResponse;

import java.util.List;

public interface UserProfileDetailsView extends BaseView {

    void setDescription(@NonNull String description);

    void setItemCount(int itemCount);

    void setLoading(boolean loading);

    void setPraiseCount(int count);

    void setRatingCount(int count);

    void showItems(@NonNull List<Item> items);

    void showPostingDetails(
            @NonNull UserPostingDetailsResponse.PostingDetailTitle title,
            @NonNull String description,
            @NonNull String info,
            boolean showAction
    );

    void showUserInfo(@NonNull User user);

    void showUserProfile(@NonNull User user);

    /**
     * The only user method in this contract that accepts a null user.
     */
    void showUserSummary(@Nullable User user);
}

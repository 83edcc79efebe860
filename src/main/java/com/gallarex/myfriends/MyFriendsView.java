package com.gallarex.myfriends;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gallarex.model.User;
import com.gallarex.model.response.FriendsShareContent;

import java.util.List;

/**
 * View contract of the signed-in user's friends: the friends who use the app and an invitation
 * for those who don't yet.
 */
public interface MyFriendsView {

    void setLoading(boolean loading);

    /** Shows friends, or the empty state when there are none. */
    void showFriends(@NonNull List<User> friends);

    void showShareContent(@NonNull FriendsShareContent content);

    /** Opens the system's share sheet for text. */
    void share(@NonNull String title, @NonNull String text);

    void showError(@StringRes int messageRes);
}

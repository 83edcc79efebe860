package com.gallarex.member.following.view;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gallarex.model.User;

import java.util.List;

/**
 * View contract of the members the signed-in user follows.
 */
public interface FollowedMembersView {

    void setLoading(boolean loading);

    /** Shows members, or the empty state when there are none. */
    void showMembers(@NonNull List<User> members);

    void showError(@StringRes int messageRes);
}

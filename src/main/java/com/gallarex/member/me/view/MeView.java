package com.gallarex.member.me.view;

import androidx.annotation.NonNull;

import com.gallarex.model.User;

/**
 * View contract of the Me tab: the signed-in user's header and the option rows that depend on
 * them.
 */
public interface MeView {

    /** Shows user's own profile header and the rows their roles allow. */
    void showUser(@NonNull User user, boolean canAdminister);

    /** The user's picture changed: the header shows it anew. */
    void refreshProfileHeader();
}

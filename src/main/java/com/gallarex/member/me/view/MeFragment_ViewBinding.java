/*
 * Binds the views of a MeFragment layout to the fragment and forwards their clicks to it. The
 * constructor looks up ten required views under the source view. It stores five of them, checked
 * as MeOptionView, in fields of the fragment. It gives all ten a debouncing click listener that
 * calls the matching onClick method. The binder keeps its own reference to each of the ten views
 * so that unbind can later detach those listeners. unbind clears the fragment's fields and the
 * listeners, and it may run only once; a second call throws IllegalStateException.
 */
package com.gallarex.member.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private MeFragment target;

    /**
     * These ten view fields are held only so unbind can remove their click listeners, whether or
     * not the fragment also keeps the view in a field of its own.
     */
    private View adminView;

    private View transactionsView;

    private View followingView;

    private View subscriptionsView;

    private View friendsView;

    private View myStuffView;

    private View manageCommunitiesView;

    private View topMemberView;

    private View settingsView;

    private View helpView;

    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method in this message if the
        // layout has no view with this id, so a layout change shows up at bind time rather than as
        // a later null.
        view = Utils.findRequiredView(source, R.id.my_profile_admin, "field 'mOptionAdmin' and method 'onClickAdmin'");
        // castView checks that the found view really is a MeOptionView before assigning it, again
        // reporting the named field if the type differs.
        target.mOptionAdmin = Utils.castView(view, R.id.my_profile_admin, "field 'mOptionAdmin'", MeOptionView.class);
        adminView = view;
        // The debouncing listener ignores rapid repeated clicks, so a double tap calls
        // onClickAdmin once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAdmin();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_transactions, "field 'mOptionTransactions' and method 'onClickTransactions'");
        target.mOptionTransactions = Utils.castView(view, R.id.my_profile_transactions, "field 'mOptionTransactions'", MeOptionView.class);
        transactionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTransactions();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_following, "field 'mOptionFollowing' and method 'onClickFollowing'");
        target.mOptionFollowing = Utils.castView(view, R.id.my_profile_following, "field 'mOptionFollowing'", MeOptionView.class);
        followingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFollowing();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_subscriptions, "field 'mOptionMySubscriptions' and method 'onClickMySubscriptions'");
        target.mOptionMySubscriptions = Utils.castView(view, R.id.my_profile_subscriptions, "field 'mOptionMySubscriptions'", MeOptionView.class);
        subscriptionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMySubscriptions();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_friends, "field 'mOptionFriends' and method 'onClickFriends'");
        target.mOptionFriends = Utils.castView(view, R.id.my_profile_friends, "field 'mOptionFriends'", MeOptionView.class);
        friendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFriends();
            }
        });
        // From here on, the views only get click handlers; the fragment has no field for them, so
        // they are neither cast nor assigned to it.
        view = Utils.findRequiredView(source, R.id.my_profile_my_stuff, "method 'onClickMyStuff'");
        myStuffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMyStuff();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_manage_communities, "method 'onClickManageCommunities'");
        manageCommunitiesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickManageCommunities();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_top_member, "method 'onClickTopMember'");
        topMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTopMember();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_settings, "method 'onClickSettings'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_profile_help, "method 'onClickHelp'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHelp();
            }
        });
    }

    /**
     * Releases everything the constructor set up; it must not be called again on the same binder.
     */
    @Override
    public void unbind() {
        MeFragment target = this.target;
        // A null target means unbind already ran, so the second call fails instead of silently
        // dereferencing the null view fields below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binder no longer refers to the fragment even if a later step
        // throws.
        this.target = null;

        // Only the five views that were stored in the fragment are cleared here; the other five
        // never had a field.
        target.mOptionAdmin = null;
        target.mOptionTransactions = null;
        target.mOptionFollowing = null;
        target.mOptionMySubscriptions = null;
        target.mOptionFriends = null;

        // Each listener is an anonymous class that holds the fragment, so detaching it stops the
        // views from keeping the fragment reachable; all ten views must be handled, since each got
        // a listener.
        adminView.setOnClickListener(null);
        adminView = null;
        transactionsView.setOnClickListener(null);
        transactionsView = null;
        followingView.setOnClickListener(null);
        followingView = null;
        subscriptionsView.setOnClickListener(null);
        subscriptionsView = null;
        friendsView.setOnClickListener(null);
        friendsView = null;
        myStuffView.setOnClickListener(null);
        myStuffView = null;
        manageCommunitiesView.setOnClickListener(null);
        manageCommunitiesView = null;
        topMemberView.setOnClickListener(null);
        topMemberView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        helpView.setOnClickListener(null);
        helpView = null;
    }
}

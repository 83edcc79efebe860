/*
 * Binds the fragment_my_profile layout: a ScrollView root holding a header container and ten
 * MeOptionView rows, each exposed as a final field. The inflate overloads inflate the layout and
 * pass the root to bind. bind finds each row by its id in a fixed order and constructs the binding
 * only after every lookup has succeeded. The first id that is missing ends the search with a
 * NullPointerException naming it.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;
import com.gallarex.member.me.view.MeOptionView;

public final class FragmentMyProfileBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout profileHeaderContainer;

  @NonNull
  public final MeOptionView adminOption;

  @NonNull
  public final MeOptionView followingOption;

  @NonNull
  public final MeOptionView friendsOption;

  @NonNull
  public final MeOptionView helpOption;

  @NonNull
  public final MeOptionView manageCommunitiesOption;

  @NonNull
  public final MeOptionView myStuffOption;

  @NonNull
  public final MeOptionView settingsOption;

  @NonNull
  public final MeOptionView subscriptionsOption;

  @NonNull
  public final MeOptionView topMemberOption;

  @NonNull
  public final MeOptionView transactionsOption;

  /**
   * Not a child lookup: this is the root ScrollView itself, so scrollView and getRoot() return the
   * same instance.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * All ten option parameters share the MeOptionView type, so swapping two arguments would compile
   * silently. The order must match the lookups in bind.
   */
  private FragmentMyProfileBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout profileHeaderContainer, @NonNull MeOptionView adminOption,
      @NonNull MeOptionView followingOption, @NonNull MeOptionView friendsOption,
      @NonNull MeOptionView helpOption, @NonNull MeOptionView manageCommunitiesOption,
      @NonNull MeOptionView myStuffOption, @NonNull MeOptionView settingsOption,
      @NonNull MeOptionView subscriptionsOption, @NonNull MeOptionView topMemberOption,
      @NonNull MeOptionView transactionsOption, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.profileHeaderContainer = profileHeaderContainer;
    this.adminOption = adminOption;
    this.followingOption = followingOption;
    this.friendsOption = friendsOption;
    this.helpOption = helpOption;
    this.manageCommunitiesOption = manageCommunitiesOption;
    this.myStuffOption = myStuffOption;
    this.settingsOption = settingsOption;
    this.subscriptionsOption = subscriptionsOption;
    this.topMemberOption = topMemberOption;
    this.transactionsOption = transactionsOption;
    this.scrollView = scrollView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the explicit addView below does that only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyProfileBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each assignment to id precedes its lookup, so the break target sees the id of the first view
    // not found, e.g. my_profile_help if the admin, following and friends rows exist but help does
    // not.
    missingId: {
      id = R.id.container_profile_header;
      FrameLayout profileHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileHeaderContainer == null) {
        break missingId;
      }

      id = R.id.my_profile_admin;
      // findChildViewById is generic, so a view that has this id but is not a MeOptionView fails
      // with ClassCastException at this assignment, not with the missing-view exception.
      MeOptionView adminOption = ViewBindings.findChildViewById(rootView, id);
      if (adminOption == null) {
        break missingId;
      }

      id = R.id.my_profile_following;
      MeOptionView followingOption = ViewBindings.findChildViewById(rootView, id);
      if (followingOption == null) {
        break missingId;
      }

      id = R.id.my_profile_friends;
      MeOptionView friendsOption = ViewBindings.findChildViewById(rootView, id);
      if (friendsOption == null) {
        break missingId;
      }

      id = R.id.my_profile_help;
      MeOptionView helpOption = ViewBindings.findChildViewById(rootView, id);
      if (helpOption == null) {
        break missingId;
      }

      id = R.id.my_profile_manage_communities;
      MeOptionView manageCommunitiesOption = ViewBindings.findChildViewById(rootView, id);
      if (manageCommunitiesOption == null) {
        break missingId;
      }

      id = R.id.my_profile_my_stuff;
      MeOptionView myStuffOption = ViewBindings.findChildViewById(rootView, id);
      if (myStuffOption == null) {
        break missingId;
      }

      id = R.id.my_profile_settings;
      MeOptionView settingsOption = ViewBindings.findChildViewById(rootView, id);
      if (settingsOption == null) {
        break missingId;
      }

      id = R.id.my_profile_subscriptions;
      MeOptionView subscriptionsOption = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsOption == null) {
        break missingId;
      }

      id = R.id.my_profile_top_member;
      MeOptionView topMemberOption = ViewBindings.findChildViewById(rootView, id);
      if (topMemberOption == null) {
        break missingId;
      }

      id = R.id.my_profile_transactions;
      MeOptionView transactionsOption = ViewBindings.findChildViewById(rootView, id);
      if (transactionsOption == null) {
        break missingId;
      }

      // The root is reused instead of being looked up by id; a root that is not a ScrollView
      // throws ClassCastException here, after all ten rows were found.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentMyProfileBinding((ScrollView) rootView, profileHeaderContainer,
          adminOption, followingOption, friendsOption, helpOption, manageCommunitiesOption,
          myStuffOption, settingsOption, subscriptionsOption, topMemberOption, transactionsOption,
          scrollView);
    }
    // Runs only after a break, turning the id left by the failed step into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

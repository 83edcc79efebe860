/*
 * Shows a profile's header and the pager beneath it, with a details page and an optional about
 * page. The presenter pushes the user, community and button state through the view methods. The
 * fragment keeps the last user, metadata, community and button state in fields, so a view made
 * again can be refilled and a details page made later can be given the state. The pager adapter is
 * kept while the same user is shown and rebuilt when the user changes or the view is made anew.
 * The details page's button clicks go back to the presenter.
 */
package com.gallarex.profile.view;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gallarex.image.GlideApp;
import com.gallarex.image.view.FullImageActivity;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.model.response.UserResponse;
import com.gallarex.profile.presenter.UserProfileHeaderPresenter;
import com.gallarex.profile.view.subfragments.UserProfileAboutFragment;
import com.gallarex.profile.view.subfragments.UserProfileDetailsFragment;
import com.gallarex.util.UserBadgeUtil;
import com.gallarex.view.BaseActivity;
import com.gallarex.views.HeightWrappingViewPager;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.badge.AmbassadorBadgeDetailFragment;
import com.renlarex.hipyard.badge.BaseBadgeDetailFragment;
import com.renlarex.hipyard.badge.TopMemberIntroAlertDialogFragment;
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.member.UserStore;
import com.viewpagerindicator.CirclePageIndicator;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The head of a profile: avatar, name, location, community and top-member badges, and a pager with
 * the user's details (counts, message and follow buttons) and, when they wrote one, their about
 * text. Without a user id it shows the signed-in user, as on the Me tab. The message and follow
 * buttons live on the details page; this fragment keeps their state and hands it to the page.
 */
public class UserProfileHeaderFragment extends Fragment implements UserProfileHeaderView {

    /**
     * Argument keys under which newInstance stores the ids that onCreate reads back.
     */
    private static final String ARG_USER_ID = "ArgUserId";
    private static final String ARG_ITEM_ID = "ArgItemId";

    ImageView userAvatar;
    HeightWrappingViewPager profileHeaderViewpager;
    CirclePageIndicator profileHeaderViewpagerIndicator;
    TextView communityBadges;
    TextView topMemberBadge;
    TextView userNameText;
    TextView locationText;

    /**
     * Released in onDestroyView, after the presenter has detached from the view.
     */
    private Unbinder unbinder;
    private UserProfileHeaderPresenter presenter;
    /**
     * The last user shown, which showUserHeader sets. It survives the view, so it can be replayed
     * when a new view is created.
     */
    @Nullable
    private User user;
    /**
     * Set by bindUser even before a view exists, so a later view can be filled with it.
     */
    @Nullable
    private UserResponse.MetaData metadata;
    /**
     * Held for the ambassador check when the community badges are tapped.
     */
    @Nullable
    private Community community;
    /**
     * Cleared with the view so that a new view always gets a new adapter for its new pager.
     */
    @Nullable
    private PagesAdapter pagesAdapter;

    // The state of the details page's buttons, kept for a page made later.
    private boolean messageEnabled;
    /**
     * Which of the three flags goes to which setter is fixed here and in bindActions: followShown
     * is set by setDeleteEnabled and following by setFollowEnabled.
     */
    private boolean followShown;
    private boolean following;

    /**
     * @param userId the user to show, or null for the signed-in user
     * @param itemId the item the profile was opened from, which a message is about; may be null
     */
    public static UserProfileHeaderFragment newInstance(@Nullable String userId, @Nullable String itemId) {
        UserProfileHeaderFragment fragment = new UserProfileHeaderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without arguments gets an empty bundle, which gives null ids and so the
        // signed-in user.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        presenter = new UserProfileHeaderPresenter(args.getString(ARG_USER_ID), args.getString(ARG_ITEM_ID));
        // Injection must run before any presenter call that uses what is injected, which is why it
        // happens here in onCreate.
        HipYardApplication.getInstance().getApplicationComponent().injectUserProfileHeaderPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_header, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topMemberBadge.setText(UserBadgeUtil.getTopMemberBadge());
        // The user is read before attachView, so the value replayed is the one the fragment held
        // before attaching. Missing metadata is replaced with an empty instance.
        User shown = user;
        presenter.attachView(savedInstanceState, this);
        // A view made again (the fragment stayed) shows the user the fragment already had.
        if (shown != null) {
            presenter.updateUser(shown, metadata != null ? metadata : new UserResponse.MetaData());
        }
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        // Without this, the next showUserHeader would treat the old adapter as current even though
        // it belongs to the destroyed pager.
        pagesAdapter = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /** Shows user, as the profile screen loaded it with its relation to the signed-in user. */
    public void bindUser(@NonNull User user, @NonNull UserResponse.MetaData metadata) {
        this.metadata = metadata;
        // Without an attached view only the metadata is kept. onViewCreated uses it later.
        if (presenter.isViewAttached()) {
            presenter.updateUser(user, metadata);
        }
    }

    /** The details page asks for the state of its buttons once it has its views. */
    public void bindActions(@NonNull UserProfileDetailsFragment details) {
        // Each flag is the last value the presenter set, or false if it has set none yet.
        details.setMessageEnabled(messageEnabled);
        details.setFollowShown(followShown);
        details.setFollowing(following);
    }

    /** The details page's message button: a conversation with the user. */
    public void onSendDirectMessage() {
        presenter.showProfile();
    }

    /** The details page's follow button: follow or stop following the user. */
    public void onFollowClicked() {
        presenter.toggleFollow();
    }

    void onProfileAvatarClick() {
        if (user != null) {
            // The full-size URL is asked for, and nothing opens when there is no user or no URL.
            String url = user.getAvatarUrl(getResources().getDimensionPixelSize(R.dimen.profile_avatar_full_size));
            if (url != null) {
                startActivity(FullImageActivity.createIntentForUrl(requireContext(), url));
            }
        }
    }

    void onCommunityBadgesClicked() {
        // The ambassador badge details open only if the shown user's id is in the community's
        // ambassador list. Any other tap does nothing.
        if (user != null && community != null && community.getAmbassadors() != null
                && community.getAmbassadors().contains(user.getId())) {
            BaseBadgeDetailFragment.withCommunity(new AmbassadorBadgeDetailFragment(), community)
                    .show(getChildFragmentManager(), BaseBadgeDetailFragment.TAG);
        }
    }

    void onTopMemberBadgeClicked() {
        // Without a user, the dialog opens as for someone else's profile.
        boolean ownProfile = user != null && UserStore.getInstance().isCurrentUser(user.getId());
        TopMemberIntroAlertDialogFragment.newInstance(ownProfile)
                .show(getChildFragmentManager(), TopMemberIntroAlertDialogFragment.TAG);
    }

    // UserProfileHeaderView

    @Override
    public void showUserHeader(@Nullable User user, boolean blockingCurrentUser) {
        if (user == null) {
            return;
        }
        // This is computed before this.user is replaced, because it compares the old user's id
        // with the new one.
        boolean samePages = pagesAdapter != null && this.user != null && this.user.getId().equals(user.getId());
        this.user = user;
        userNameText.setText(user.getFullName());
        locationText.setText(user.getLocation());
        locationText.setVisibility(TextUtils.isEmpty(user.getLocation()) ? View.GONE : View.VISIBLE);
        showUserAvatar(user);

        // A user who blocks the signed-in user shows no details.
        profileHeaderViewpager.setVisibility(blockingCurrentUser ? View.GONE : View.VISIBLE);
        // The indicator is hidden first and shown again below only when the pager has more than
        // one page.
        profileHeaderViewpagerIndicator.setVisibility(View.GONE);
        if (blockingCurrentUser) {
            // For a blocking user the pager is hidden and the adapter is left as it was.
            return;
        }
        if (samePages) {
            // The same user keeps the existing adapter and its pages. Only a change in whether an
            // about page exists makes the adapter redraw.
            pagesAdapter.setUser(user);
        } else {
            pagesAdapter = new PagesAdapter(getChildFragmentManager(), user);
            profileHeaderViewpager.setAdapter(pagesAdapter);
            profileHeaderViewpagerIndicator.setViewPager(profileHeaderViewpager);
        }
        // The count is 2 only when the user has an about section, so the indicator appears only
        // then.
        profileHeaderViewpagerIndicator.setVisibility(pagesAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserAvatar(@Nullable User user) {
        if (user == null) {
            return;
        }
        // The URL is requested at the pixel size of the header avatar.
        int size = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
        GlideApp.with(this)
                .load(user.getAvatarUrl(size))
                .placeholder(R.drawable.ic_avatar_placeholder)
                .circleCrop()
                .into(userAvatar);
    }

    @Override
    public void showUserLocation(@Nullable User user, @Nullable String itemId) {
        // The message button: a conversation with the user, about the item they were found by.
        if (user != null) {
            // Opens a conversation with the user about the given item, which may be null. Nothing
            // happens without a user.
            startActivity(MessagesActivity.createUserIntent(requireContext(), user, false, itemId));
        }
    }

    @Override
    public void showEditButton() {
        // Makes the community badges view visible without changing its text.
        communityBadges.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommunity(@Nullable Community community, @Nullable Membership membership, boolean topMember) {
        this.community = community;
        // The top-member badge is updated before the early return, so it changes even when there
        // is no community to show.
        topMemberBadge.setVisibility(topMember ? View.VISIBLE : View.GONE);
        if (community == null || membership == null || user == null) {
            communityBadges.setVisibility(View.GONE);
            return;
        }
        // The text is the community name, followed by a space and the admin badge when the user is
        // an admin or moderator there.
        SpannableStringBuilder text = new SpannableStringBuilder(community.getName());
        if (community.isAdmin(user) || community.isModerator(user)) {
            text.append(' ').append(UserBadgeUtil.getAdminBadge());
        }
        communityBadges.setText(text);
        communityBadges.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEditable(boolean editable) {
        // Each of these three setters stores its flag for bindActions and pushes it to the details
        // page straight away if that page already exists.
        messageEnabled = editable;
        UserProfileDetailsFragment details = findDetailsFragment();
        if (details != null) {
            details.setMessageEnabled(editable);
        }
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        followShown = enabled;
        UserProfileDetailsFragment details = findDetailsFragment();
        if (details != null) {
            details.setFollowShown(enabled);
        }
    }

    @Override
    public void setFollowEnabled(boolean enabled) {
        following = enabled;
        UserProfileDetailsFragment details = findDetailsFragment();
        if (details != null) {
            details.setFollowing(enabled);
        }
    }

    @Override
    public void setHeaderTitle(@Nullable String headerTitle) {
        // This sets the title of the hosting activity, so it requires the fragment to be attached.
        requireActivity().setTitle(headerTitle);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }

    @Nullable
    private UserProfileDetailsFragment findDetailsFragment() {
        // The details page is found by the same tag that PagesAdapter gives position 0. Before
        // that page is made, this returns null and the stored flags wait for bindActions.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(UserProfileActivityKt.getTabKeys()[0]);
        return fragment instanceof UserProfileDetailsFragment ? (UserProfileDetailsFragment) fragment : null;
    }

    /** The MAIN page (details) and, when the user wrote one, the ABOUT page. */
    private static class PagesAdapter extends TaggedFragmentStatePagerAdapter {

        private User user;

        PagesAdapter(FragmentManager fm, User user) {
            super(fm, false);
            this.user = user;
        }

        void setUser(User user) {
            // The check runs against the old user before it is replaced, so only a change in page
            // count triggers notifyDataSetChanged.
            boolean hadAbout = this.user.hasAboutSection();
            this.user = user;
            if (hadAbout != user.hasAboutSection()) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return user.hasAboutSection() ? 2 : 1;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is always the details page. Any other position is the about page, which
            // exists only when getCount returns 2.
            return position == 0
                    ? UserProfileDetailsFragment.newInstance(user.getId())
                    : UserProfileAboutFragment.newInstance(user);
        }

        @Override
        public String getTag(int position) {
            // Tags come from the same tab key array that findDetailsFragment reads at index 0.
            return UserProfileActivityKt.getTabKeys()[position];
        }
    }
}

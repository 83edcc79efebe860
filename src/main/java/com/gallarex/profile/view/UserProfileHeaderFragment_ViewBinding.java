/*
 * Binds the views of a UserProfileHeaderFragment layout to the fragment. The constructor assigns
 * seven fragment fields from required views under the source view. It wires three of those views,
 * the avatar and the two badges, to click handlers on the fragment through debouncing listeners.
 * The binder keeps references to those three clickable views so unbind can detach their listeners.
 * unbind nulls the fragment's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.gallarex.views.HeightWrappingViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public final class UserProfileHeaderFragment_ViewBinding implements Unbinder {
    private UserProfileHeaderFragment target;

    /**
     * Held only for unbind, which must remove this view's click listener; the same holds for the
     * two badge views below.
     */
    private View avatarView;

    private View communityBadgesView;

    private View topMemberBadgeView;

    public UserProfileHeaderFragment_ViewBinding(final UserProfileHeaderFragment target, View source) {
        this.target = target;

        View view;
        // Each view found by id is required; a missing id or wrong type fails here with the field
        // and method named in the message.
        view = Utils.findRequiredView(source, R.id.user_profile_avatar, "field 'userAvatar' and method 'onProfileAvatarClick'");
        target.userAvatar = Utils.castView(view, R.id.user_profile_avatar, "field 'userAvatar'", ImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProfileAvatarClick();
            }
        });
        // The pager and its indicator get only a field, with no click handler, so the binder keeps
        // no view reference for them.
        target.profileHeaderViewpager = Utils.findRequiredViewAsType(source, R.id.user_profile_header_pager, "field 'profileHeaderViewpager'", HeightWrappingViewPager.class);
        target.profileHeaderViewpagerIndicator = Utils.findRequiredViewAsType(source, R.id.user_profile_view_pager_indicator, "field 'profileHeaderViewpagerIndicator'", CirclePageIndicator.class);
        view = Utils.findRequiredView(source, R.id.user_profile_community_badges, "field 'communityBadges' and method 'onCommunityBadgesClicked'");
        target.communityBadges = Utils.castView(view, R.id.user_profile_community_badges, "field 'communityBadges'", TextView.class);
        communityBadgesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommunityBadgesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_profile_top_member_badge, "field 'topMemberBadge' and method 'onTopMemberBadgeClicked'");
        target.topMemberBadge = Utils.castView(view, R.id.user_profile_top_member_badge, "field 'topMemberBadge'", TextView.class);
        topMemberBadgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopMemberBadgeClicked();
            }
        });
        // Name and location text are plain fields with no click handling, bound last.
        target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'userNameText'", TextView.class);
        target.locationText = Utils.findRequiredViewAsType(source, R.id.user_profile_location, "field 'locationText'", TextView.class);
    }

    @Override
    public void unbind() {
        UserProfileHeaderFragment target = this.target;
        // A null target shows the bindings were already cleared, so the repeat call throws rather
        // than touching the nulled view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All seven fields that were assigned in the constructor are cleared, whether or not the
        // view was clickable.
        target.userAvatar = null;
        target.profileHeaderViewpager = null;
        target.profileHeaderViewpagerIndicator = null;
        target.communityBadges = null;
        target.topMemberBadge = null;
        target.userNameText = null;
        target.locationText = null;

        // Detaches the three listeners, each of which holds the fragment, so the views no longer
        // keep it reachable.
        avatarView.setOnClickListener(null);
        avatarView = null;
        communityBadgesView.setOnClickListener(null);
        communityBadgesView = null;
        topMemberBadgeView.setOnClickListener(null);
        topMemberBadgeView = null;
    }
}

/*
 * Shows a profile's praise and item counts, verification badges, message and follow buttons and
 * posting details, driven by a UserProfileDetailsPresenter that calls back through the
 * UserProfileDetailsView methods. Each new view creates its own presenter from the user id in the
 * arguments and injects it through the application component. When the fragment sits inside a
 * UserProfileHeaderFragment, the header binds the button actions and receives the message and
 * follow clicks; otherwise the button row stays hidden. onDestroyView stops the presenter before
 * the bound views are released.
 */
package com.gallarex.profile.view.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallarex.model.Item;
import com.gallarex.model.User;
import com.gallarex.model.response.UserPostingDetailsResponse;
import com.gallarex.praise.praiselist.view.PraiseListActivity;
import com.gallarex.profile.presenter.UserProfileDetailsPresenter;
import com.gallarex.profile.view.ProfileSummary;
import com.gallarex.profile.view.UserProfileDetailsView;
import com.gallarex.profile.view.UserProfileHeaderFragment;
import com.gallarex.profile.view.UserStuffActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The MAIN page of a profile's header: praise and item counts with the response time, the user's
 * verifications, the message and follow buttons (whose state the header keeps), and on the
 * signed-in user's own profile what they may still post. The counts open the praise list and the
 * user's stuff.
 */
public class UserProfileDetailsFragment extends Fragment implements UserProfileDetailsView {

    /**
     * Key under which newInstance stores the user id and onViewCreated reads it back.
     */
    private static final String ARG_USER_ID = "ArgUserId";

    /**
     * Row holding the message and follow buttons; updateButtonContainer hides it whenever neither
     * button is visible.
     */
    View buttonContainer;
    TextView messageButton;
    TextView followButton;
    ProfileSummary profileSummary;
    LinearLayout verificationBadgeContainer;

    /**
     * Released in onDestroyView after the presenter is stopped.
     */
    private Unbinder unbinder;
    /**
     * Created anew in every onViewCreated, so a recreated view gets a fresh presenter while the
     * old one is destroyed with the old view.
     */
    private UserProfileDetailsPresenter presenter;
    private ProgressBar loadingView;
    private View postingDetailsView;
    private TextView postingDetailsTitle;
    private TextView postingDetailsDescription;
    private TextView postingDetailsInfo;
    private View postingDetailsAction;
    /**
     * Stays null until the presenter calls showUserProfile, so a praise tap before then does
     * nothing.
     */
    @Nullable
    private User user;

    /**
     * The id goes into the arguments bundle rather than a field because the framework restores
     * arguments when it recreates the fragment.
     */
    public static UserProfileDetailsFragment newInstance(String userId) {
        UserProfileDetailsFragment fragment = new UserProfileDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_profile_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadingView = view.findViewById(R.id.profile_details_loading);
        postingDetailsView = view.findViewById(R.id.profile_posting_details);
        postingDetailsTitle = view.findViewById(R.id.profile_posting_details_title);
        postingDetailsDescription = view.findViewById(R.id.profile_posting_details_description);
        postingDetailsInfo = view.findViewById(R.id.profile_posting_details_info);
        postingDetailsAction = view.findViewById(R.id.profile_posting_details_action);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, as happens when
        // newInstance is bypassed.
        presenter = new UserProfileDetailsPresenter(requireArguments().getString(ARG_USER_ID));
        // Injection happens before attachView at the end of this method starts the presenter.
        HipYardApplication.getInstance().getApplicationComponent().injectUserProfileDetailsPresenter(presenter);

        // Guards against a tap that comes before the user has loaded.
        profileSummary.setOnPraiseClickListener(v -> {
            if (user != null) {
                startActivity(PraiseListActivity.createPraiseListIntent(requireContext(), user));
            }
        });
        // Both the item count and the posting-details action open the user's stuff with the
        // presenter's id, which comes from the arguments, so no null check is needed here.
        profileSummary.setOnItemClickListener(v ->
                startActivity(UserStuffActivity.createIntent(requireContext(), presenter.getUserId())));
        postingDetailsAction.setOnClickListener(v ->
                startActivity(UserStuffActivity.createIntent(requireContext(), presenter.getUserId())));

        // Only a header parent has buttons to bind. Any other parent, or none, leaves the row
        // hidden.
        Fragment parent = getParentFragment();
        if (parent instanceof UserProfileHeaderFragment) {
            ((UserProfileHeaderFragment) parent).bindActions(this);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
        // Attached last, after every listener and the button row are set up, so presenter
        // callbacks find the views ready.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped first, while the views are still bound.
        presenter.onDestroy();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Forwards the message click to the header. Outside a header it does nothing.
     */
    void onSendDirectMessage() {
        Fragment parent = getParentFragment();
        if (parent instanceof UserProfileHeaderFragment) {
            ((UserProfileHeaderFragment) parent).onSendDirectMessage();
        }
    }

    /**
     * Forwards the follow click to the header. Outside a header it does nothing.
     */
    void onFollowButtonClicked() {
        Fragment parent = getParentFragment();
        if (parent instanceof UserProfileHeaderFragment) {
            ((UserProfileHeaderFragment) parent).onFollowClicked();
        }
    }

    /** The message button shows for a user who can receive a message from the signed-in user. */
    public void setMessageEnabled(boolean enabled) {
        messageButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Recomputes the row, since this button may have been the last visible one.
        updateButtonContainer();
    }

    /** The follow button shows for another user who doesn't block the signed-in user. */
    public void setFollowShown(boolean shown) {
        followButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        updateButtonContainer();
    }

    public void setFollowing(boolean following) {
        // Text and selected state change together; following shows the "following" label in the
        // selected state.
        followButton.setText(following ? R.string.profile_button_following : R.string.profile_button_follow);
        followButton.setSelected(following);
    }

    private void updateButtonContainer() {
        // For example, message GONE and follow VISIBLE gives true and keeps the row; both GONE
        // hides it.
        boolean any = messageButton.getVisibility() == View.VISIBLE || followButton.getVisibility() == View.VISIBLE;
        buttonContainer.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    // UserProfileDetailsView

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserProfile(@NonNull User user) {
        this.user = user;
    }

    @Override
    public void showUserSummary(@Nullable User user) {
        // A null user hides the whole summary rather than showing empty counts.
        if (user == null) {
            profileSummary.setVisibility(View.GONE);
            return;
        }
        profileSummary.setVisibility(View.VISIBLE);
        profileSummary.setPraiseCount(user.getPraisesCount());
        profileSummary.setItemCount(user.itemsCount);
        profileSummary.setResponseTime(user.responseTime);
    }

    @Override
    public void showUserInfo(@NonNull User user) {
        // Old badges are removed first so repeated calls don't pile up duplicates.
        verificationBadgeContainer.removeAllViews();
        if (user.verifications != null) {
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            for (User.Verification verification : user.verifications) {
                // Unverified entries add no badge.
                if (verification.verified) {
                    TextView badge = (TextView) inflater.inflate(R.layout.view_profile_verified_badge,
                            verificationBadgeContainer, false);
                    // Each badge's text is the verification's type placed into the badge string.
                    badge.setText(getString(R.string.profile_verified_badge, verification.type));
                    verificationBadgeContainer.addView(badge);
                }
            }
        }
        // The container is hidden when no badge was added, as with null verifications or none
        // verified.
        verificationBadgeContainer.setVisibility(verificationBadgeContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The about text has its own page (UserProfileAboutFragment), so this page shows none. */
    @Override
    public void setDescription(@NonNull String description) {
    }

    @Override
    public void setPraiseCount(int count) {
        profileSummary.setPraiseCount(count);
    }

    /** Praises are how members rate each other, so a rating count is a praise count. */
    @Override
    public void setRatingCount(int count) {
        // Writes the same count as setPraiseCount, so whichever of the two is called last wins.
        profileSummary.setPraiseCount(count);
    }

    @Override
    public void setItemCount(int itemCount) {
        profileSummary.setItemCount(itemCount);
    }

    @Override
    public void showItems(@NonNull List<Item> items) {
        // The list's size replaces any count set earlier through setItemCount.
        profileSummary.setItemCount(items.size());
    }

    @Override
    public void showPostingDetails(@NonNull UserPostingDetailsResponse.PostingDetailTitle title,
                                   @NonNull String description, @NonNull String info, boolean showAction) {
        // The block is only ever made visible here.
        postingDetailsView.setVisibility(View.VISIBLE);
        postingDetailsTitle.setText(title.getText());
        postingDetailsDescription.setText(description);
        // An empty description or info string hides its line instead of leaving a blank gap.
        postingDetailsDescription.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
        postingDetailsInfo.setText(info);
        postingDetailsInfo.setVisibility(info.isEmpty() ? View.GONE : View.VISIBLE);
        // The action opens the user's stuff through the listener set in onViewCreated.
        postingDetailsAction.setVisibility(showAction ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows an animated confirmation after a community subscription and lets the user choose another
 * location. onCreateView inflates and binds the layout, then starts the intro animation on the two
 * bound views, and onDestroyView releases the binding. The change-location button opens the manual
 * location screen under request code 23. On RESULT_OK only, onActivityResult passes the chosen
 * LocationSearchCriteria to community selection and finishes the host activity.
 */
package com.gallarex.onboarding.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.R;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.onboarding.communitylist.view.OnboardingCommunitySelectionActivity;
import com.gallarex.util.DeviceUtil;

public class CommunitySubscriptionSuccessFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.fragment_community_subscription_success_plane_view)
    View plainImageView;

    @BindView(R.id.fragment_community_subscription_success_plane_background)
    View planeBackgroundView;

    // The background pops in first, then the plane flies in from the bottom-left corner.
    private void startIntroAnimation() {
        int width  = DeviceUtil.getScreenSize().x;
        int height = DeviceUtil.getScreenSize().y;

        // Start values must be set before the animators are built. ofFloat with a single value
        // treats it as the end value and takes the start from the property's current value, so
        // these offsets become the starting points.
        plainImageView.setTranslationX(-width);
        plainImageView.setTranslationY(height);

        // A scale of 0.01 instead of 0 starts the background as a dot. The overshoot interpolator
        // then swells it past full size before it settles at 1.
        planeBackgroundView.setScaleX(0.01f);
        planeBackgroundView.setScaleY(0.01f);

        AnimatorSet initialAnimationSet = new AnimatorSet();
        // The set waits 500 ms, scales the background for 500 ms, then flies the plane for 500 ms,
        // so the plane lands about 1.5 s after the view is created.
        initialAnimationSet.setStartDelay(500);
        ObjectAnimator planeTranslationXAnimator = ObjectAnimator.ofFloat(plainImageView, "translationX", 0);
        planeTranslationXAnimator.setDuration(500);
        ObjectAnimator planeTranslationYAnimator = ObjectAnimator.ofFloat(plainImageView, "translationY", 0);
        planeTranslationYAnimator.setDuration(500);
        ObjectAnimator planeImageViewAnimatorX = ObjectAnimator.ofFloat(planeBackgroundView, "scaleX", 1);
        ObjectAnimator planeImageViewAnimatorY = ObjectAnimator.ofFloat(planeBackgroundView, "scaleY", 1);
        planeImageViewAnimatorX.setInterpolator(new OvershootInterpolator());
        planeImageViewAnimatorY.setInterpolator(new OvershootInterpolator());
        planeTranslationXAnimator.setDuration(500);
        planeTranslationYAnimator.setDuration(500);
        planeImageViewAnimatorX.setDuration(500);
        planeImageViewAnimatorY.setDuration(500);

        AnimatorSet firstTwoAnimatorSet = new AnimatorSet();
        AnimatorSet nextTwoAnimatorSet = new AnimatorSet();
        firstTwoAnimatorSet.playTogether(planeImageViewAnimatorX, planeImageViewAnimatorY);
        nextTwoAnimatorSet.playTogether(planeTranslationXAnimator, planeTranslationYAnimator);
        // before() makes the flight wait until the scale-up ends. Each inner set runs its pair
        // side by side, so the plane moves diagonally.
        initialAnimationSet.play(firstTwoAnimatorSet).before(nextTwoAnimatorSet);
        initialAnimationSet.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 23 pairs with the request started in onChangeLocationButtonClick. Any other code, or a
        // cancelled result, leaves this screen as it is.
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                LocationSearchCriteria locationSearchCriteria = OnboardingManualLocationSelectionActivity.getLocationSearchCriteria(data);
                Intent intent = OnboardingCommunitySelectionActivity.createIntentWithCriteria(getActivity(), locationSearchCriteria);
                // Finishing the host means back from community selection does not return to this
                // success screen.
                requireActivity().startActivity(intent);
                requireActivity().finish();
            }
        }
    }

    @OnClick(R.id.fragment_community_subscription_success_change_location_button)
    void onChangeLocationButtonClick() {
        // The request is started from the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(OnboardingManualLocationSelectionActivity.createIntent(getActivity()), 23);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_subscription_success, container, false);
        // Binding must come before startIntroAnimation, which reads the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        startIntroAnimation();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

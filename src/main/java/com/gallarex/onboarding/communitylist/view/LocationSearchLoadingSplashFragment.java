/*
 * Runs a splash screen while the device location is obtained for community search. The fragment
 * acts as the view for its presenter: it shows loading or chooser states, asks for permissions,
 * and shows the permission dialog when told to. It passes user actions and permission results back
 * to the presenter. The presenter is created and injected in onViewBound, attached in
 * onViewCreated, and detached in onDestroyView. Once a location arrives, it becomes search
 * criteria for the hosting activity, which is also told when the search finishes.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.renlarex.hipyard.R;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.onboarding.communitylist.presenter.LocationSearchLoadingSplashPresenter;
import com.gallarex.util.PermissionEducationDialogFragment;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;

public class LocationSearchLoadingSplashFragment extends ButterKnifeFragment
    implements LocationSearchLoadingSplashView, ChooseLocationMethodFragment.Callbacks
{
    @BindView(R.id.fragment_communities_selection_loading_container)
    View loadingContainer;
    @BindView(R.id.fragment_communities_selection_choose_location_method_container)
    View chooseLocationMethodContainer;
    @BindView(R.id.fragment_communities_selection_loading_background_view)
    ImageView backgroundView;
    @BindView(R.id.fragment_communities_selection_loading_transition_view)
    ImageView animationView;
    @BindView(R.id.fragment_communities_selection_loading_title)
    TextView titleView;

    /**
     * Set only when the attached context implements the callback, and cleared on detach. Every use
     * therefore checks for null.
     */
    private CommunitySelectionLoadingFragmentCallback callback;
    private LocationSearchLoadingSplashPresenter presenter;

    /**
     * Starts with the title collapsed vertically and the frame animation hidden. The background
     * then scales to full size over 600 ms with an overshoot, and the title follows 200 ms later.
     * The frame animation starts only after the background animation ends or is cancelled.
     */
    private void startEntranceAnimation()
    {
        titleView.setScaleY(0);
        animationView.setAlpha(0f);

        ViewCompat.animate(backgroundView)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(600)
            .setInterpolator(new OvershootInterpolator())
            .setListener(new ViewPropertyAnimatorListener()
            {
                @Override
                public void onAnimationCancel(View view)
                {
                    // The binding's unbind sets animationView to null, so a callback that arrives
                    // after the view is released returns early instead of failing.
                    if (animationView == null) {
                        return;
                    }
                    animationView.setAlpha(1f);
                    startLoadingAnimation();
                }

                @Override
                public void onAnimationEnd(View view)
                {
                    if (animationView == null) {
                        return;
                    }
                    animationView.setAlpha(1f);
                    startLoadingAnimation();
                }

                @Override
                public void onAnimationStart(View view)
                {
                    //No-op
                }
            });

        ViewCompat.animate(titleView)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(600)
            .setStartDelay(200)
            .setInterpolator(new OvershootInterpolator());
    }

    /**
     * Relies on the layout giving animationView an AnimationDrawable. Any other drawable makes the
     * cast throw.
     */
    private void startLoadingAnimation()
    {
        ((AnimationDrawable) animationView.getDrawable()).start();
    }

    /**
     * @see LocationSearchLoadingSplashPresenter#showPermissionState()
     */
    private void onEnableLocationClicked()
    {
        presenter.showPermissionState();
    }

    public static LocationSearchLoadingSplashFragment newInstance()
    {
        return new LocationSearchLoadingSplashFragment();
    }

    @Override
    public void setLoadingVisible(boolean b)
    {
        loadingContainer.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifySearchFinished()
    {
        if(callback != null) {
            callback.onSearchFinished();
        }
    }

    @Override
    public void showChooseLocationMethod()
    {
        // The chooser goes into its own container under a fixed tag. hideChooseLocationMethod
        // finds it by that tag, so the two strings must stay identical.
        getChildFragmentManager()
            .beginTransaction()
            .replace(
                R.id.fragment_communities_selection_choose_location_method_container,
                ChooseLocationMethodFragment.newInstance(this),
                "com.gallarex.ChooseLocationMethodFragment")
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .commit();
    }

    @Override
    public void onLocationMethodDismissed() {
        presenter.requestLocation();
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup)
    {
        return layoutInflater.inflate(R.layout.fragment_communities_selection_loading, viewGroup, false);
    }

    @Override
    public void hideChooseLocationMethod()
    {
        // Removal happens only if a chooser is present, so calling this when none was shown does
        // nothing.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("com.gallarex.ChooseLocationMethodFragment");
        if(fragment != null) {
            getChildFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
        }
    }

    @Override
    public void onViewBound(View rootView, Bundle savedInstanceState)
    {
        super.onViewBound(rootView, savedInstanceState);
        // A new presenter is built for each bound view and injected through the hosting activity's
        // component. The host must therefore be a BaseActivity, or the cast throws.
        presenter = new LocationSearchLoadingSplashPresenter();
        ((BaseActivity) getActivity()).getActivityComponent().injectLocationSearchLoadingSplashPresenter(presenter);
    }

    @Override
    public void setChooseLocationVisible(boolean show)
    {
        chooseLocationMethodContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestLocationPermissions(String[] permissionsRequired)
    {
        // 557 is the request code for the location permission request
        requestPermissions(permissionsRequired, 557);
    }

    @Override
    public void startActivityForIntent(Intent intent)
    {
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the callback is accepted. Search requests and completion
        // notices are then silently dropped.
        if (context instanceof CommunitySelectionLoadingFragmentCallback) {
            callback = (CommunitySelectionLoadingFragmentCallback) context;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so the presenter never holds a view that has
        // been destroyed.
        presenter.detachView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsRequested, int[] grantResults)
    {
        // Only results for the code used in requestLocationPermissions reach the presenter. All
        // other codes go to the default handling.
        if (requestCode == 557) {
            presenter.onPermissionsResult(permissionsRequested, grantResults);
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissionsRequested, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(savedInstanceState, this);

        ((AnimationDrawable) animationView.getDrawable()).stop();
        if (savedInstanceState == null) {
            startEntranceAnimation();
        }
        else {
            startLoadingAnimation();
        }
    }

    @Override
    public void onSearchFinishedCallback()
    {
        notifySearchFinished();
    }

    @Override
    public void onLocationReceived(Location location) {
        if (callback != null) {
            // Only latitude and longitude are passed on. Other fields of the Location are dropped.
            callback.onSearchRequested(new LocationSearchCriteria(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void showLocationPermissionDialog() {
        // Enable leads to presenter.showPermissionState through onEnableLocationClicked. Cancel
        // has no action of its own here.
        new PermissionEducationDialogFragment.Builder(R.drawable.ic_allow_location, R.string.permission_location_set_location_text)
            .setPositiveButtonText(R.string.permission_button_enable_text)
            .setPositiveAction(this::onEnableLocationClicked)
            .setNegativeButtonText(R.string.global_cancel)
            .build()
            .show(getChildFragmentManager(), PermissionEducationDialogFragment.TAG);
    }

    public interface CommunitySelectionLoadingFragmentCallback
    {
        void onSearchRequested(LocationSearchCriteria locationSearchCriteria);

        void onSearchFinished();
    }
}

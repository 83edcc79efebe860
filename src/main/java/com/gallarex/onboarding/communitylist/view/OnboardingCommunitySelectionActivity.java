/*
 * Runs the onboarding step where the user picks a community near a location, acting as the view
 * that OnboardingCommunitySelectionPresenter drives with lists, a single community, a subscription
 * form, errors or an empty state. On a fresh start a loading splash fragment goes into its own
 * container while the main content container stays hidden. When content arrives the container is
 * shown and the splash fades out, but not before 1.5s after onCreate. Location picking goes to the
 * manual location activity with request code 23, and its result either reloads communities or puts
 * up a fresh splash. The search criteria arrive as an intent extra and are saved in instance state
 * under the same key.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentWithToolBarActivity;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.gallarex.model.Community;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.onboarding.communitylist.presenter.OnboardingCommunitySelectionPresenter;
import com.gallarex.onboarding.view.CommunitySubscriptionSuccessFragment;
import com.gallarex.onboarding.view.OnboardingManualLocationSelectionActivity;
import com.gallarex.onboarding.view.PrioritizedCategoriesActivity;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.util.StringUtil;
import com.gallarex.view.BaseActivity;

public class OnboardingCommunitySelectionActivity extends BaseActivity implements
        CommunitySelectionView,
        CommunitiesByLocationFragment.Callbacks,
        LocationSearchLoadingSplashFragment.CommunitySelectionLoadingFragmentCallback {
    private OnboardingCommunitySelectionPresenter presenter;
    private static final String LOADING_FRAGMENT_TAG = "LoadingFragment";
    private static final String EXTRA_LOCATION = "ExtraLocation";
    /**
     * Set to true by showContent once a content fragment has been placed and never reset
     * afterwards; onActivityResult and onResume read it to decide what to do with the splash.
     */
    private boolean contentShown;
    /**
     * Reset in every onCreate, so after a recreation the 1.5s is counted from the new creation.
     */
    private long creationTimeMillis; // used to keep the loading screen up for at least 1.5s
    @BindView(R.id.activity_community_selection_main_content_container)
    View contentContainer;

    @Override
    public void onSearchRequested(LocationSearchCriteria criteria) {
        // Search requests from the child fragments are all passed to the presenter, which answers
        // through the show methods below.
        presenter.loadCommunities(criteria);
    }

    @Override
    public void onSearchFinished() {
        // Uses the same request code 23 as openLocationPicker, and onActivityResult only handles
        // that code.
        startActivityForResult(OnboardingManualLocationSelectionActivity.createIntent(this), 23);
    }

    @Override
    public void openLocationPicker() {
        startActivityForResult(OnboardingManualLocationSelectionActivity.createIntent(this), 23);
    }

    @Override
    public void navigateToPrioritizedCategories() {
        startActivity(PrioritizedCategoriesActivity.createIntent(this, true));
        // Finishing removes this screen from the back stack, so pressing back in the categories
        // screen does not return here.
        finish();
    }

    @Override
    public void submitSubscriptionEmail(String email) {
        // An invalid address only produces a snackbar and never reaches the presenter.
        if (!StringUtil.isValidEmail(email)) {
            BaseActivity.showSnackbar(findViewById(R.id.activity_community_selection_root),
                    getString(R.string.fragment_communities_near_by_subscription_email_not_valid_toast),
                    0);
        } else {
            presenter.subscribeToCommunity(email);
        }
    }

    @Override
    public void showSubscriptionForm() {
        // Opens CommunitySubscriptionSuccessFragment inside a generic toolbar activity and
        // finishes this one.
        startActivity(SingleFragmentWithToolBarActivity.createFragmentIntent(this, CommunitySubscriptionSuccessFragment.class));
        finish();
    }

    @Override
    public void showErrorMessage(int messageStringRes) {
        BaseActivity.showSnackbar(contentContainer, getResources().getString(messageStringRes), 0);

    }

    @Override
    public void showEmptyState() {
        // The retry dialog only appears while the splash is still up and the activity is started;
        // once content is shown an empty result is ignored, and choosing "no" just closes the
        // dialog and leaves the splash in place.
        if (isActive() && isLoadingFragmentShown()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.global_sorry)
                    .setMessage(R.string.error_fail_fetch_near_by_communities_dialog_message)
                    .setPositiveButton(R.string.global_try_again, (dialog, which) -> retryFetchCommunities(dialog, which))
                    .setNegativeButton(R.string.global_no, null)
                    .show();
        }
    }

    private void retryFetchCommunities(DialogInterface dialog, int which) {
        // The dialog and button arguments are ignored; the presenter repeats its last load.
        presenter.retryLoad();
    }

    @Override
    public void hideProgress() {
        // Looks the dialog up by the same tag showMessage uses; commitAllowingStateLoss lets the
        // removal go through even after the state has been saved.
        Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progressDialogFragmentTag");
        if (progressDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(int messageRes) {
        HipyardProgressDialogFragment progress;
        // While the splash is visible it already shows loading, so no progress dialog is stacked
        // on top of it.
        if (!isLoadingFragmentShown()) {// we can only show one loading at a time
            progress = HipyardProgressDialogFragment.newInstance(messageRes);
            progress.show(getSupportFragmentManager(), "progressDialogFragmentTag");
        }
    }

    @Override
    public void onCommunityPicked(Community community, String profilePicture) {
        replaceContentFragment(SingleCommunityByLocationFragment.newInstance(community, profilePicture));
    }

    @Override
    public void showCommunitiesNearby(CommunityNearByResponse response, String locationDescription, boolean isFromGPS) {
        replaceContentFragment(CommunitiesByLocationFragment.newInstance(response, locationDescription, isFromGPS));
    }

    private void replaceContentFragment(Fragment fragment) {
        // Nothing is committed once the activity is finishing; commitAllowingStateLoss tolerates
        // presenter callbacks that arrive after onSaveInstanceState, and every replacement also
        // reveals the content container through showContent.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_community_selection_main_content_container, fragment, "CommunitiesFragment")
                    .commitAllowingStateLoss();
            showContent();
        }
    }

    /**
     * Removes the splash at once, without the fade, for onResume and for a cancelled location
     * pick.
     */
    private void removeLoadingFragment() {
        Fragment loadingFrag = getSupportFragmentManager().findFragmentByTag(LOADING_FRAGMENT_TAG);
        if (loadingFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(loadingFrag).commit();
        }
    }

    @Override
    public void showMessageText(String message) {
        CommunitySubscriptionFragment fragment = CommunitySubscriptionFragment.newInstance(message);
        // The message text goes into the main content container like any other result, which also
        // triggers showContent.
        replaceContentFragment(fragment);
    }

    @Override
    public void skipCommunitySelection() {
        presenter.confirmSelection();
    }

    public static Intent createIntent(Context context) {
        // With no criteria the extra holds null, and getInitialLocation hands null to the
        // presenter.
        return createIntentWithCriteria(context, null);
    }

    public static Intent createIntentWithCriteria(Context context, LocationSearchCriteria criteria) {
        Intent intent = new Intent(context, OnboardingCommunitySelectionActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_LOCATION, criteria);
        intent.putExtras(extras);
        return intent;
    }

    /** Started and not on its way out: fragment changes and dialogs may still be made. */
    private boolean isActive() {
        return !isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    private boolean isLoadingFragmentShown() {
        // Tells whether the splash is up by looking up its tag in the fragment manager.
        return getSupportFragmentManager().findFragmentByTag(LOADING_FRAGMENT_TAG) != null;
    }

    /**
     * Fades the splash over 300ms and then removes it; a cancelled fade removes it too, so it
     * cannot stay in place invisible. Removal is skipped if the activity is no longer started, and
     * a splash without a view is removed at once.
     */
    private void hideLoadingFragmentAnimated() {// hide the fragment with a fade animation
        final Fragment loadingFrag = getSupportFragmentManager().findFragmentByTag(LOADING_FRAGMENT_TAG);
        if (loadingFrag != null) {
            if (loadingFrag.getView() != null) {
                ViewCompat.animate(loadingFrag.getView()).alpha(0)
                        .setDuration(300L)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationCancel(View view) {
                                if (isActive()) {
                                    getSupportFragmentManager().beginTransaction().remove(loadingFrag).commit();
                                }
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                if (isActive()) {
                                    getSupportFragmentManager().beginTransaction().remove(loadingFrag).commit();
                                }
                            }

                            @Override
                            public void onAnimationStart(View view) {
                            }
                        });
            } else {
                getSupportFragmentManager().beginTransaction().remove(loadingFrag).commit();
            }
        }
    }

    /**
     * Saved state wins over the intent, so criteria changed during the session survive recreation;
     * either source may give null.
     */
    private LocationSearchCriteria getInitialLocation(Bundle savedState) {
        LocationSearchCriteria ret;
        if (savedState != null) {
            ret = savedState.getParcelable(EXTRA_LOCATION);
        } else {
            ret = getIntent().getParcelableExtra(EXTRA_LOCATION);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selection);
        ButterKnife.bind(this);
        StatusBarUtil.setupStatusBar(this);
        // The presenter is built with the initial criteria and injected before attachView, so its
        // injected members are already set when it attaches.
        presenter = new OnboardingCommunitySelectionPresenter(getInitialLocation(savedInstanceState));
        HipYardApplication.getInstance().getApplicationComponent().injectOnboardingCommunitySelectionPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
        if (savedInstanceState == null) { // if we had savedInstanceState it means  LocationSearchLoading is taken care of
            LocationSearchLoadingSplashFragment searchLoadingSplashFragment = LocationSearchLoadingSplashFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_community_selection_loading_fragment_container, searchLoadingSplashFragment, LOADING_FRAGMENT_TAG)
                    .commit();
        }
        creationTimeMillis = System.currentTimeMillis();
        // The content stays hidden until showContent runs, so only the splash is visible at first.
        contentContainer.setVisibility(View.GONE);
    }

    private void showContent() {
        // Any progress dialog is removed before the content is revealed.
        hideProgress();
        contentShown = true;
        contentContainer.setVisibility(View.VISIBLE);
        if (isActive()) {
            // Delay example: content arriving 400ms after creation waits 1500 - 400 = 1100ms;
            // after 2000ms the max gives 0 and the fade starts at once. When the activity is not
            // active nothing is posted, and onResume later removes the splash because contentShown
            // is true.
            new Handler().postDelayed(this::hideLoadingFragmentAnimated,
                    Math.max(0L, 1500L - (System.currentTimeMillis()-creationTimeMillis)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 is the request code used for the manual location picker.
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                LocationSearchCriteria locationSearchCriteria = OnboardingManualLocationSelectionActivity.getLocationSearchCriteria(data);
                // A confirmed pick starts a new load with the criteria read from the result.
                presenter.loadCommunities(locationSearchCriteria);
            } else {
                // A cancelled pick before any content is shown replaces the splash with a fresh
                // instance, removing the old one first; if content is already on screen and the
                // splash is gone, nothing changes.
                if (isLoadingFragmentShown() || !contentShown) {
                    removeLoadingFragment();
                    LocationSearchLoadingSplashFragment searchLoadingSplashFragment = LocationSearchLoadingSplashFragment.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.activity_community_selection_loading_fragment_container, searchLoadingSplashFragment, LOADING_FRAGMENT_TAG)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers content that arrived while the activity was not started, when the fade was
        // skipped.
        if (contentShown) {
            removeLoadingFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's current criteria, which can differ from the intent's, under the
        // key getInitialLocation reads.
        outState.putParcelable(EXTRA_LOCATION, presenter.getCriteria());
    }
}

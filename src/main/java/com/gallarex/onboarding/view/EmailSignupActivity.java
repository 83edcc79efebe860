/*
 * Hosts the email sign-up flow as a sequence of fragments in one container, with
 * EmailSignupPresenter deciding each move. Fragment callbacks for credentials, profile details,
 * phone number and verification code are forwarded to the presenter. The presenter answers through
 * the EmailSignupView methods: it replaces the step, shows errors or progress, or leaves for
 * community selection or the main screen. The presenter is created, injected and attached in
 * onCreate and stays attached until onDestroy. Facebook sign-up goes through the login screen
 * under request code 14.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.gallarex.authentication.view.AuthenticationActivity;
import com.gallarex.authentication.view.LoginCredentialsActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.PhoneNumber;
import com.gallarex.onboarding.communitylist.view.OnboardingCommunitySelectionActivity;
import com.gallarex.onboarding.presenter.EmailSignupPresenter;
import com.gallarex.view.BaseActivity;

public class EmailSignupActivity extends BaseActivity implements EmailSignupView, EmailSignupEmailPasswordFragment.Callbacks,
        EmailSignupPhotoNameFragment.Callbacks, EmailSignupPhoneVerificationFragment.Callbacks {

    public static Intent newIntent(final Context context) {
        return new Intent(context, EmailSignupActivity.class);
    }

    /**
     * Root view for snackbars; it is the same container the step fragments are placed in.
     */
    @BindView(R.id.activity_fragment)
    View container;

    private EmailSignupPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        ButterKnife.bind(this);

        // A new presenter is made on each onCreate. Injection fills its dependencies before
        // attachView gives it the saved state and this activity as its view.
        presenter = new EmailSignupPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectEmailSignupPresenter(presenter);
        presenter.attachView(savedInstanceState, this);

        // The first step is put into the container only when savedInstanceState is null;
        // a recreated activity keeps the step that was restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_fragment, EmailSignupEmailPasswordFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 14 is the Facebook sign-in on the login screen: result code 9 is a member it
        // created, RESULT_OK one who already belonged. A cancel leaves sign-up where it was.
        if (requestCode == 14) {
            if (resultCode != RESULT_CANCELED) {
                presenter.onSignedIn(resultCode == 9);
            }
        } else {
            // Other requests go to super, which in FragmentActivity delivers the results of
            // requests started from fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openFacebookSignup() {
        loginWithFacebook();
    }

    private void loginWithFacebook() {
        // Request code 14 ties the result to the branch in onActivityResult.
        startActivityForResult(LoginCredentialsActivity.createIntentWithTitle(this, R.string.signup_with_facebook_title), 14);
    }

    @Override
    public void showSignupFields(final String firstName, final String lastName, final String emailOrPhone) {
        // Each later step is added to the back stack under its own tag, so back pops to the
        // previous step. The four animations are enter, exit, pop-enter and pop-exit: they slide
        // one way going forward and the other way going back.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_back_left, R.anim.slide_in_left, R.anim.slide_back_right)
                .replace(R.id.activity_fragment, EmailSignupPhotoNameFragment.newInstance(firstName, lastName, emailOrPhone), "com.gallarex.EmailSignupPhotoNameFragment")
                .addToBackStack("com.gallarex.EmailSignupPhotoNameFragment")
                .commit();
    }

    @Override
    public void showPhoneVerification(final String countryCode, final String phoneNumber) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_back_left, R.anim.slide_in_left, R.anim.slide_back_right)
                .replace(R.id.activity_fragment, EmailSignupPhoneVerificationFragment.newInstance(countryCode, phoneNumber), "com.gallarex.EmailSignupPhoneVerificationFragment")
                .addToBackStack("com.gallarex.EmailSignupPhoneVerificationFragment")
                .commit();
    }

    @Override
    public void openCommunitySelection() {
        Intent intent = OnboardingCommunitySelectionActivity.createIntent(this);
        // setFlags replaces any flags createIntent put on the intent. REORDER_TO_FRONT brings an
        // existing community selection instance forward rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // The new screen appears without animation while this one fades out, and finish removes
        // sign-up from the task.
        overridePendingTransition(R.anim.no_animation, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void openNextScreen() {
        // Unlike openCommunitySelection, this uses the default flags and transition. finish still
        // keeps sign-up out of the back stack.
        startActivity(MainActivity.createIntent(this));
        finish();
    }

    @Override
    public void onBackRequested() {
        // Opens the authentication screen without finishing this one, so sign-up stays below it.
        startActivity(AuthenticationActivity.createIntent(this));
    }

    @Override
    public void onUpClicked() {
        // Up and the fragment's back request both go through onBackPressed, so they behave like
        // the system back key.
        onBackPressed();
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void submitEmailPassword(final String email, final String password) {
        presenter.setCredentials(email, password);
    }

    @Override
    public void onSignupComplete(final String firstName, final String lastName, final String filePath, final boolean faceDetected) {
        presenter.setProfileDetails(firstName, lastName, filePath, faceDetected);
    }

    @Override
    public void showErrorRes(final int message) {
        BaseActivity.showSnackbar(container, getString(message), 0);
    }

    @Override
    public void showError(final String message) {
        BaseActivity.showErrorSnackbar(container, message, 0);
    }

    @Override
    public void setProgressVisible(final boolean visible) {
        if (visible) {
            // The dialog is shown under a fixed tag so the hide branch can look it up. A hide with
            // no dialog showing does nothing.
            HipyardProgressDialogFragment.newInstance(R.string.signup_phone_verification_create_user)
                    .show(getSupportFragmentManager(), "HipyardProgressDialogFragment");
        } else {
            final HipyardProgressDialogFragment fragment = (HipyardProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("HipyardProgressDialogFragment");
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    @Override
    public void requestVerificationCode(final PhoneNumber phoneNumber) {
        presenter.setPhoneNumber(phoneNumber);
    }

    @Override
    public void submitVerificationCode(final String code) {
        presenter.submitVerificationCode(code);
    }

    @Override
    public void closeScreen() {
        finish();
    }
}

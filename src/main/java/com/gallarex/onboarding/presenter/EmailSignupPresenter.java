/*
 * Builds up an email sign-up over several steps in one EmailSignupUser and sends it to the API
 * once the verification code arrives. The expected order is setCredentials, setProfileDetails,
 * setPhoneNumber and then submitVerificationCode; the first two store their values and tell the
 * view to show the next step, prefilled with anything already collected. On success the user is
 * stored, tracking is updated, community selection opens and the avatar upload starts. Failures
 * become the first validation message, a network error or a generic error, and the progress
 * indicator is hidden afterwards if a view is still attached.
 */
package com.gallarex.onboarding.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.changeavatar.service.AvatarPostingService;
import com.gallarex.model.PhoneNumber;
import com.gallarex.model.User;
import com.gallarex.model.internal.EmailSignupUser;
import com.gallarex.model.response.UserResponse;
import com.gallarex.onboarding.view.EmailSignupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;

public class EmailSignupPresenter extends BasePresenter<EmailSignupView> {
    HipYardApplication application;
    GallaRexApi api;
    EventTracker eventTracker;
    UserStore userStore;
    /**
     * One instance lasts for the whole flow; fields not collected yet keep EmailSignupUser's
     * defaults.
     */
    private EmailSignupUser signupUser;

    public EmailSignupPresenter() {
        signupUser = new EmailSignupUser();
    }

    /**
     * Someone who signed in with Facebook from a sign-up step instead: a new member goes on to
     * onboarding, one who already belongs to the app to the main screen.
     */
    public void onSignedIn(boolean newMember) {
        if (newMember) {
            getView().openCommunitySelection();
        } else {
            getView().openNextScreen();
        }
    }

    public void setCredentials(String username, String password) {
        signupUser.email = username;
        signupUser.password = password;
        // The next step is prefilled with name and picture from an earlier pass, for example after
        // going back to change the credentials.
        getView().showSignupFields(signupUser.firstName, signupUser.lastName, signupUser.profilePictureUri);
    }

    public void setProfileDetails(String firstName, String lastName, String profilePictureUri, boolean isFaceDetected) {
        signupUser.firstName = firstName;
        signupUser.lastName = lastName;
        signupUser.profilePictureUri = profilePictureUri;
        signupUser.faceDetected = isFaceDetected;
        // Prefills the phone step with any number stored earlier by setPhoneNumber.
        getView().showPhoneVerification(signupUser.countryCode, signupUser.phoneNumber);
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        signupUser.countryCode = phoneNumber.getCountryCode();
        // Only stores the number; the view is not told anything, and the request waits for
        // submitVerificationCode.
        signupUser.phoneNumber = phoneNumber.getNumber();
    }

    public void submitVerificationCode(String verificationCode) {
        signupUser.verificationCode = verificationCode;
        submitSignup();
    }

    private void submitSignup() {
        getView().setProgressVisible(true);
        // doAfterTerminate runs after onSuccess or onError has finished, so the progress is hidden
        // in both cases; addDisposable ties the request to the presenter's disposables.
        addDisposable(api.signUpWithEmail(signupUser)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::hideProgress)
                .subscribeWith(new DisposableSingleObserver<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse userResponse) {
                        User user = userResponse.getUser();
                        userStore.setUser(user);
                        eventTracker.setUserId(user.id);
                        // Marks the onboarding user as having come through sign-up.
                        userStore.getOnboardingUser().isSignup = true;
                        eventTracker.trackOnboardingComplete(false);
                        getView().openCommunitySelection();
                        // The avatar upload starts after navigation, using the picture URI stored
                        // in setProfileDetails.
                        postAvatar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A validation failure shows the first server error and is tracked as an
                        // invalid verification code; an IOException shows the network error, and
                        // anything else shows the generic error.
                        if (e instanceof UnprocessableEntityException) {
                            reportFirstValidationError((UnprocessableEntityException) e);
                            eventTracker.trackVerifyCodeInvalid();
                        } else if (e instanceof IOException) {
                            getView().showErrorRes(R.string.global_network_error);
                        } else {
                            getView().showErrorRes(R.string.global_generic_error);
                        }
                    }
                })
        );
    }

    private void hideProgress() {
        // The request can end after the view has been detached, so the view is only touched while
        // one is attached.
        if (isViewAttached()) {
            getView().setProgressVisible(false);
        }
    }

    private void reportFirstValidationError(UnprocessableEntityException e) {
        // With an empty error list, nothing is reported. Each error's text is its message.
        if (e.getErrors().size() > 0) {
            getView().showError(String.valueOf(e.getErrors().get(0)));
        }
    }

    private void postAvatar() {
        AvatarPostingService.start(application, signupUser.profilePictureUri, true);
    }
}

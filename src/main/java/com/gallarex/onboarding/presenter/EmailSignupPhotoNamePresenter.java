/*
 * Keeps the state of the photo-and-name step (names, photo URI and face-check result) across view
 * recreation between start and stop. Name edits update the fields and clear their errors. Next
 * checks both names; a photo not yet checked then goes through faceDetectionProcessor.containsFace
 * before the step completes. A photo with no face found shows a dialog and is marked checked, so
 * the next Next completes with it; a detection error also completes. completeStep receives the
 * trimmed names, the URI and whether a face was found.
 */
package com.gallarex.onboarding.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.changeavatar.view.ChangeAvatarActivity;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.onboarding.view.EmailSignupPhotoNameView;
import com.renlarex.hipyard.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Step two of sign-up: the member's first and last name, and a profile photo. Both names are
 * needed. A photo is optional, but one is checked for a face first: without one the member is
 * told so once, and may then go on with it anyway.
 */
public class EmailSignupPhotoNamePresenter extends BasePresenter<EmailSignupPhotoNameView> {

    EventTracker eventTracker;
    FaceDetectionProcessor faceDetectionProcessor;

    private String firstName;
    private String lastName;
    private String photoUri;
    /** Whether the current photo was checked for a face, and what the check found. */
    private boolean faceChecked;
    private boolean faceDetected;
    /**
     * Keeps the analytics event to one per presenter even when start runs again.
     */
    private boolean tracked;

    public void setInitialData(String firstName, String lastName, String photoUri) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.photoUri = photoUri;
    }

    public void start(Bundle savedInstanceState, EmailSignupPhotoNameView view) {
        attachView(savedInstanceState, view);
        if (!tracked) {
            tracked = true;
            eventTracker.trackOnboardingPhotoAndName();
        }
        view.setupActionBar();
        // Null names are shown as empty text.
        view.setFirstName(firstName == null ? "" : firstName);
        view.setLastName(lastName == null ? "" : lastName);
        view.setNextButtonEnabled(true);
        showPhoto();
    }

    public void stop() {
        detachView();
    }

    public void onFirstNameChanged(String firstName) {
        this.firstName = firstName;
        // Passing null clears the error as the member types.
        getView().showFirstNameErrorRes(null);
    }

    public void onLastNameChanged(String lastName) {
        this.lastName = lastName;
        getView().showLastNameErrorRes(null);
    }

    public void onChangeProfilePhotoClicked() {
        eventTracker.trackOnboardingAddPhotoClick();
        getView().openPhotoPicker();
    }

    public void onTakePhotoSelected() {
        getView().openChangeAvatar(ChangeAvatarActivity.MODE_CAMERA);
    }

    public void onChoosePhotoSelected() {
        getView().openChangeAvatar(ChangeAvatarActivity.MODE_LIBRARY);
    }

    public void onProfilePhotoChanged(String photoUri) {
        this.photoUri = photoUri;
        // A new photo must be checked again, because the earlier result belongs to the previous
        // picture.
        faceChecked = false;
        // A photo can arrive while no view is attached; start shows it later.
        if (isViewAttached()) {
            showPhoto();
        }
    }

    public void onSignupWithFacebookClicked() {
        getView().finishScreen();
    }

    public void onNextClicked() {
        final EmailSignupPhotoNameView view = getView();
        boolean valid = true;
        // Names made only of spaces count as empty, and both names are checked, so both errors can
        // show at once.
        if (TextUtils.isEmpty(firstName == null ? null : firstName.trim())) {
            view.showFirstNameErrorRes(R.string.signup_error_first_name_required);
            eventTracker.trackPhotoOrNameInvalid("first_name");
            valid = false;
        }
        if (TextUtils.isEmpty(lastName == null ? null : lastName.trim())) {
            view.showLastNameErrorRes(R.string.signup_error_last_name_required);
            eventTracker.trackPhotoOrNameInvalid("last_name");
            valid = false;
        }
        if (!valid) {
            return;
        }
        // No photo, or a photo already checked, completes without another detection. For example,
        // the first Next finds no face and shows the dialog; the second Next sees faceChecked true
        // and completes with the face flag false.
        if (photoUri == null || faceChecked) {
            complete();
            return;
        }
        // Disabled while detection runs, so Next cannot start a second check.
        view.setNextButtonEnabled(false);
        addDisposable(faceDetectionProcessor.containsFace(photoUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    faceChecked = true;
                    faceDetected = found;
                    getView().setNextButtonEnabled(true);
                    if (found) {
                        complete();
                    } else {
                        eventTracker.trackPhotoOrNameInvalid("no_face");
                        getView().showNoFaceDialog();
                    }
                }, throwable -> {
                    // A photo that can't be checked doesn't hold the member up.
                    Timber.w(throwable, "Face detection failed");
                    faceChecked = true;
                    faceDetected = false;
                    getView().setNextButtonEnabled(true);
                    complete();
                }));
    }

    private void complete() {
        // The face flag is true only when there is a photo and its check found a face.
        getView().completeStep(firstName.trim(), lastName.trim(), photoUri, photoUri != null && faceDetected);
    }

    private void showPhoto() {
        final EmailSignupPhotoNameView view = getView();
        if (photoUri != null) {
            view.setProfilePhoto(photoUri);
        }
        // Exactly one of the add and edit controls is visible, depending on whether a photo is
        // set.
        view.setAddPhotoVisible(photoUri == null);
        view.setEditPhotoVisible(photoUri != null);
    }
}

package com.gallarex.onboarding.view;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;

/**
 * Calls the photo-and-name presenter makes on step two of sign-up.
 */
public interface EmailSignupPhotoNameView extends BaseView {

    void setupActionBar();

    void setFirstName(String firstName);

    void setLastName(String lastName);

    void setProfilePhoto(String uri);

    /** Shows the button that changes a chosen photo. */
    void setEditPhotoVisible(boolean visible);

    /** Shows the button that adds a photo when there is none. */
    void setAddPhotoVisible(boolean visible);

    void setNextButtonEnabled(boolean enabled);

    /** Null clears the error. */
    void showFirstNameErrorRes(@StringRes Integer errorRes);

    /** Null clears the error. */
    void showLastNameErrorRes(@StringRes Integer errorRes);

    void showMessageRes(@StringRes int messageRes);

    /** The choice between taking a photo and picking one. */
    void openPhotoPicker();

    /** Takes or picks the photo, as ChangeAvatarActivity's mode says. */
    void openChangeAvatar(int mode);

    /** Tells the member no face shows in the photo. */
    void showNoFaceDialog();

    /** The member leaves email sign-up, for the other ways to sign in. */
    void finishScreen();

    /** The step is done with these values; photoUri is null without a photo. */
    void completeStep(String firstName, String lastName, String photoUri, boolean faceDetected);
}

package com.gallarex.member.changeavatar.view;

import android.net.Uri;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;

/**
 * Calls ChangeAvatarActivityPresenter makes on the screen that gets a new profile photo.
 */
public interface ChangeAvatarView extends BaseView {

    void openLibrary();

    /** The camera app, writing the photo to output. */
    void openCamera(Uri output);

    void requestCameraPermission(String[] permissions);

    void showMessage(@StringRes int messageRes);

    /** Returns the new photo's uri (a file of the app's) to the caller. */
    void finishWithPhoto(String photoUri);

    void finishCancelled();
}

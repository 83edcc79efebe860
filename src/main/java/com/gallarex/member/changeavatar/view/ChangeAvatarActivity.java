/*
 * onCreate builds the presenter with the mode from the starting intent, injects it, registers it
 * and attaches this activity as its view, and from then on the presenter drives the screen through
 * the ChangeAvatarView calls. Picker, camera and permission results come back through the system
 * callbacks and are passed to the presenter by request code, and the presenter ends the screen
 * with finishWithPhoto or finishCancelled, which set the result the caller reads.
 */
package com.gallarex.member.changeavatar.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.gallarex.member.changeavatar.presenter.ChangeAvatarActivityPresenter;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

/**
 * Gets a new profile photo from the camera or the photo library and returns its uri under
 * EXTRA_NEW_PROFILE_PICTURE_URI. It shows nothing of its own: the camera or the library is the
 * screen the user sees.
 */
public class ChangeAvatarActivity extends BaseActivity implements ChangeAvatarView {

    /** Choose a photo from the library. */
    public static final int MODE_LIBRARY = 0;
    /** Take a photo with the camera. */
    public static final int MODE_CAMERA = 1;

    public static final String EXTRA_NEW_PROFILE_PICTURE_URI = "com.gallarex.EXTRA_NEW_PROFILE_PICTURE_URI";
    private static final String EXTRA_MODE = "com.gallarex.EXTRA_CHANGE_AVATAR_MODE";

    /**
     * The three request codes must differ, because the result and permission callbacks route to
     * the presenter by them alone.
     */
    private static final int REQUEST_LIBRARY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;

    private ChangeAvatarActivityPresenter presenter;

    /** mode is MODE_LIBRARY or MODE_CAMERA. */
    public static Intent newIntent(Activity activity, int mode) {
        return new Intent(activity, ChangeAvatarActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra falls back to MODE_LIBRARY; injection comes before attachView so
        // the presenter's fields are set when it first gets the view.
        presenter = new ChangeAvatarActivityPresenter(getIntent().getIntExtra(EXTRA_MODE, MODE_LIBRARY));
        getActivityComponent().injectChangeAvatarActivityPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void openLibrary() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        // The openable category limits the picker to content that can be opened as a stream, and
        // the chooser lets the user pick which app supplies it.
        launch(Intent.createChooser(intent, getString(R.string.change_avatar_choose_photo)), REQUEST_LIBRARY);
    }

    @Override
    public void openCamera(Uri output) {
        // The grant flags let the camera app write the photo to output and read it back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launch(intent, REQUEST_CAMERA);
    }

    private void launch(Intent intent, int requestCode) {
        // With no app to handle the intent, the user gets a message and the caller gets
        // RESULT_CANCELED instead of a screen left showing nothing.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showMessage(R.string.change_avatar_no_app);
            finishCancelled();
        }
    }

    @Override
    public void requestCameraPermission(String[] permissions) {
        requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            presenter.onPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LIBRARY) {
            // data can be null, for example when the user backs out of the picker, and then the
            // presenter gets a null uri along with the result code.
            presenter.onLibraryResult(resultCode, data == null ? null : data.getData());
        } else if (requestCode == REQUEST_CAMERA) {
            // Only the code is passed, because the photo is written to the uri the presenter gave
            // openCamera.
            presenter.onCameraResult(resultCode);
        }
    }

    @Override
    public void showMessage(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishWithPhoto(String photoUri) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NEW_PROFILE_PICTURE_URI, photoUri));
        finish();
    }

    @Override
    public void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

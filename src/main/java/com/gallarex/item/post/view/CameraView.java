package com.gallarex.item.post.view;

import com.gallarex.arch.BaseView;

import java.util.ArrayList;

/**
 * The in-app camera as its presenter drives it.
 */
public interface CameraView extends BaseView {

    /** The photos taken (content URIs as strings), for the host. */
    void onPhotosReady(ArrayList newPhotos);

    /** The user asked for the other camera. */
    void onCameraSwitched();

    /** Takes the picture, with the shutter flash. */
    void onPictureTaken();

    void showLoading();

    void hideLoading();

    /** The user is done with the camera. */
    void onCaptureFinished();
}

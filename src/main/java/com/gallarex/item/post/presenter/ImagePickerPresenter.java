package com.gallarex.item.post.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.post.view.ImagePickerActivity;
import com.gallarex.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * The image picker screen: photos come from the gallery or from the in-app camera (which opens
 * on the camera the user used last), and the picked ones go back to the caller.
 */
public class ImagePickerPresenter extends BasePresenter<ImagePickerActivity> {

    static final String KEY_CAMERA_ID = "image_picker_camera_id";

    SharedPreferences sharedPreferences;
    EventTracker eventTracker;
    PermissionRequester permissionRequester;
    Activity activity;

    private final int maxPhotos;
    private final int defaultCameraId;
    private final boolean finishOnPick;
    private final ArrayList<String> cameraPhotos = new ArrayList<>();

    /** finishOnPick returns as soon as the first photo is picked or taken. */
    public ImagePickerPresenter(int maxPhotos, int defaultCameraId, boolean finishOnPick) {
        this.maxPhotos = Math.max(1, maxPhotos);
        this.defaultCameraId = defaultCameraId;
        this.finishOnPick = finishOnPick;
    }

    @Override
    public void attachView(Bundle savedInstanceState, ImagePickerActivity view) {
        super.attachView(savedInstanceState, view);
        eventTracker.trackItemPickerView();
        view.setDoneVisible(!finishOnPick);
    }

    public void onCameraClicked(int galleryPicks) {
        int remaining = maxPhotos - galleryPicks - cameraPhotos.size();
        if (remaining <= 0) {
            getView().showSelectionLimit(maxPhotos);
            return;
        }
        if (!getView().hasCameraPermission()) {
            getView().requestCameraPermission();
            return;
        }
        eventTracker.trackPostItemUseCamera();
        getView().showCamera(remaining, sharedPreferences.getInt(KEY_CAMERA_ID, defaultCameraId));
    }

    /** The answer to the camera permission request. */
    public void onCameraPermissionResult(int[] grantResults, int galleryPicks) {
        if (permissionRequester.isPermissionGranted(grantResults)) {
            onCameraClicked(galleryPicks);
        } else {
            getView().showCameraUnavailable();
        }
    }

    public void onCameraIdChanged(int cameraId) {
        sharedPreferences.edit().putInt(KEY_CAMERA_ID, cameraId).apply();
        getView().switchCamera(cameraId);
    }

    public void onPhotosTaken(List<String> photos, List<String> galleryPicks) {
        cameraPhotos.addAll(photos);
        if (finishOnPick && !cameraPhotos.isEmpty()) {
            onDoneClicked(galleryPicks);
        }
    }

    public void onCameraDone() {
        getView().hideCamera();
    }

    /** A gallery photo was picked; with finishOnPick the screen returns it at once. */
    public void onGalleryPick(List<String> galleryPicks) {
        if (finishOnPick && !galleryPicks.isEmpty()) {
            onDoneClicked(galleryPicks);
        }
    }

    /** Returns the gallery picks and the photos taken, up to the limit. */
    public void onDoneClicked(List<String> galleryPicks) {
        ArrayList<String> result = new ArrayList<>();
        for (String uri : galleryPicks) {
            if (result.size() < maxPhotos) {
                result.add(uri);
            }
        }
        for (String uri : cameraPhotos) {
            if (result.size() < maxPhotos) {
                result.add(uri);
            }
        }
        if (result.isEmpty()) {
            getView().finishWithoutImages();
        } else {
            eventTracker.trackPostItemNextClick();
            getView().finishWithImages(result);
        }
    }
}

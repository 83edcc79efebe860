/*
 * Collects the photos the view takes, as file URI strings, until maxPictures is reached, then
 * hands a copy to the view and ends capture. onShutterClicked asks the view for a picture and sets
 * capturing, which holds off further presses until onPhotoSaved brings the saved path. Closing
 * early ends capture too, and hands over whatever was taken, if anything.
 */
package com.gallarex.item.post.presenter;

import android.net.Uri;

import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.post.view.CameraView;

import java.io.File;
import java.util.ArrayList;

/**
 * The in-app camera: takes up to maxPictures photos, then hands them to the host. Closing early
 * hands over what was taken.
 */
public class CameraPresenter extends BasePresenter<CameraView> {

    EventTracker eventTracker;

    private final int maxPictures;
    private final ArrayList<String> photos = new ArrayList<>();
    private boolean capturing;

    public CameraPresenter(int maxPictures) {
        this.maxPictures = maxPictures;
        initialized = true;
    }

    public void onShutterClicked() {
        // A press while the last picture is still being saved, or once the limit is reached, does
        // nothing.
        if (capturing || photos.size() >= maxPictures) {
            return;
        }
        capturing = true;
        getView().showLoading();
        getView().onPictureTaken();
    }

    public void onSwapClicked() {
        getView().onCameraSwitched();
    }

    public void onCloseClicked() {
        finish();
    }

    /** The picture was written to path. */
    public void onPhotoSaved(String path) {
        capturing = false;
        photos.add(Uri.fromFile(new File(path)).toString());
        eventTracker.trackPostItemPictureTaken();
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // With maxPictures 3, the third saved photo ends capture without a close press.
        if (photos.size() >= maxPictures) {
            finish();
        }
    }

    public int getPhotoCount() {
        return photos.size();
    }

    private void finish() {
        if (!photos.isEmpty()) {
            getView().onPhotosReady(new ArrayList<>(photos));
            photos.clear();
        }
        getView().onCaptureFinished();
    }
}

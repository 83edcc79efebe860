/*
 * Lists the device's images from MediaStore as content URIs, newest first, and tracks which ones
 * the user picked. attachView first restores the picks from saved state. It then loads the images
 * if gallery permission is held, or asks for it; onPermissionResult loads them once permission is
 * granted. The query runs on the io scheduler and the result reaches the view on the main thread,
 * together with the current picks, but only if the view is still attached. saveState writes the
 * picks under STATE_SELECTION so that a recreated screen gets them back.
 */
package com.gallarex.item.post.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renlarex.hipyard.HipYardApplication;
import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.post.view.ImagePickerActivity;
import com.gallarex.util.PermissionRequester;
import com.gallarex.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The device's photos, newest first, and the ones the user picked among them (up to a limit).
 */
public class ImageGalleryPresenter extends BasePresenter<ImagePickerActivity> {

    /**
     * Bundle key under which saveState stores the picks and attachView reads them back.
     */
    private static final String STATE_SELECTION = "gallerySelection";

    EventTracker eventTracker;
    HipYardApplication application;
    PermissionRequester permissionRequester;
    SharedPrefsUtil sharedPrefsUtil;

    private final int maxPhotos;
    /**
     * Picked URIs in pick order; getSelection returns a copy of this list.
     */
    private final ArrayList<String> selection = new ArrayList<>();

    public ImageGalleryPresenter(int maxPhotos) {
        // A limit of zero or less still allows one pick, and with exactly one pick allowed,
        // onImageClicked swaps the pick instead of refusing it.
        this.maxPhotos = Math.max(1, maxPhotos);
    }

    @Override
    public void attachView(Bundle savedInstanceState, ImagePickerActivity view) {
        super.attachView(savedInstanceState, view);
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(STATE_SELECTION) != null) {
            // The list is cleared before refilling so picks are not doubled if attachView runs
            // again on this presenter.
            selection.clear();
            selection.addAll(savedInstanceState.getStringArrayList(STATE_SELECTION));
        }
        if (view.hasGalleryPermission()) {
            loadImages();
        } else {
            view.requestGalleryPermission();
        }
    }

    /** The answer to the gallery permission request. */
    public void onPermissionResult(int[] grantResults) {
        if (permissionRequester.isPermissionGranted(grantResults)) {
            loadImages();
        } else if (isViewAttached()) {
            getView().showGalleryUnavailable();
        }
    }

    public void loadImages() {
        final ContentResolver resolver = application.getContentResolver();
        // The callbacks check the view because it may detach while the query is still running.
        addDisposable(Single.fromCallable(() -> queryImages(resolver))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(images -> {
                    if (isViewAttached()) {
                        getView().showGalleryImages(images);
                        // The picks are pushed again after every load, so restored picks reach the
                        // newly shown list.
                        getView().showSelection(selection);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        getView().showGalleryUnavailable();
                    }
                }));
    }

    /** Picks or unpicks the photo; past the limit the oldest pick gives way when only one is allowed. */
    public void onImageClicked(String uri) {
        // With maxPhotos 2 and picks [a, b], clicking a leaves [b], and clicking c shows the limit
        // and keeps [a, b]. With maxPhotos 1 and picks [a], clicking c gives [c].
        if (selection.contains(uri)) {
            selection.remove(uri);
        } else if (selection.size() < maxPhotos) {
            selection.add(uri);
        } else if (maxPhotos == 1) {
            selection.clear();
            selection.add(uri);
        } else {
            getView().showSelectionLimit(maxPhotos);
            // Nothing changed, so the selection is not shown again.
            return;
        }
        getView().showSelection(selection);
    }

    public ArrayList<String> getSelection() {
        return new ArrayList<>(selection);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        state.putStringArrayList(STATE_SELECTION, selection);
    }

    private static List<String> queryImages(ContentResolver resolver) {
        List<String> images = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        // Only the _ID column is read, sorted by DATE_ADDED descending; try-with-resources closes
        // a non-null cursor, also on an exception.
        try (Cursor cursor = resolver.query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor gives an empty list rather than an error.
            if (cursor == null) {
                return images;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                // Each row becomes the collection URI with the row's id appended.
                images.add(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)).toString());
            }
        }
        return images;
    }
}

/*
 * Keeps a copy of the image addresses and the current page, pushes both to FullImageActivity on
 * attach, and follows page swipes. It also writes the page into saved state so a recreated screen
 * reopens on the same image. adRequester is set from outside after construction. If it or prefs is
 * null, no ad is shown.
 */
package com.gallarex.image.presenter;

import android.os.Bundle;

import com.gallarex.ads.AdRequester;
import com.gallarex.arch.BasePresenter;
import com.gallarex.image.view.FullImageActivity;
import com.gallarex.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the full-screen image viewer: which images it pages through, which one shows, and the
 * banner under them for users who see ads.
 */
public class FullImageActivityPresenter extends BasePresenter<FullImageActivity> {

    private static final String STATE_PAGE = "fullImagePage";

    AdRequester adRequester;

    private final List<String> imageUris;
    private final SharedPrefsUtil prefs;
    private int currentPage;

    /** imageUris are the images to page through (web addresses or local content URIs). */
    public FullImageActivityPresenter(List<String> imageUris, int startPage, SharedPrefsUtil prefs) {
        this.imageUris = new ArrayList<>(imageUris);
        // Clamps the start page into the list's range. With 3 images, 7 becomes 2 and -1 becomes
        // 0; an empty list gives 0.
        this.currentPage = Math.max(0, Math.min(startPage, Math.max(0, imageUris.size() - 1)));
        this.prefs = prefs;
    }

    @Override
    public void attachView(Bundle savedInstanceState, FullImageActivity view) {
        super.attachView(savedInstanceState, view);
        if (savedInstanceState != null) {
            // After recreation the saved page wins over the start page, and it is used as stored.
            currentPage = savedInstanceState.getInt(STATE_PAGE, currentPage);
        }
        view.showImages(imageUris, currentPage);
        view.showPosition(currentPage, imageUris.size());
        // The banner is requested only for users who are not ad-free.
        if (adRequester != null && prefs != null && !prefs.isAdFree()) {
            view.showAd(adRequester.buildFallbackRequest());
        }
    }

    public void onPageSelected(int page) {
        currentPage = page;
        if (isViewAttached()) {
            getView().showPosition(page, imageUris.size());
        }
    }

    public void onCloseClicked() {
        if (isViewAttached()) {
            getView().finish();
        }
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // This is the value attachView reads back after recreation.
        state.putInt(STATE_PAGE, currentPage);
    }
}

/*
 * Loads the user's public store when the view binds, keeps the latest copy in store, and drives
 * the settings screen from it. The avatar and enabled toggles send one update each. Controls are
 * disabled while that request runs. On success the returned store is cached and redrawn. On
 * failure controls are re-enabled, a generic error is shown, and the checkbox is flipped back.
 * Preview and share read the cached store and do nothing until it has loaded.
 */
package com.gallarex.settings.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.PublicStore;
import com.gallarex.settings.view.PublicStoreSettingsView;
import com.gallarex.sharing.ShareLinks;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PublicStoreSettingsPresenter extends BasePresenter<PublicStoreSettingsView> {

    UserStore userStore;
    GallaRexApi api;
    HipYardApplication app;
    EventTracker tracker;

    /**
     * The latest store from the server, or null until the first load succeeds. It is replaced by
     * each successful update.
     */
    private PublicStore store;

    public void bindView(Bundle state, PublicStoreSettingsView view) {
        super.attachView(state, view);
        view.showLoading(true);
        // Loading is switched on before the request and off in both the success and the error
        // callback.
        addDisposable(api.getPublicStore()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(store -> showLoadedStore(view, store), e -> showError(view, e)));
    }

    public void showPreview() {
        // A preview opens only when a non-empty preview URL is loaded.
        if (store != null && store.previewUrl != null && store.previewUrl.length() > 0) {
            getView().showPreview(store.previewUrl);
        }
    }

    public void shareStore() {
        // The click is tracked even when no store has loaded and nothing is shown.
        tracker.trackStoreShareClicked("store_settings_page");
        if (store != null) {
            this.getView().showShareOptions(new ShareLinks(store.shareOptions));
        }
    }

    public void logEvent(String eventName) {
        tracker.trackStoreEvent(eventName);
    }

    public void setShowAvatar(boolean show) {
        // Skips the request when the cached value already matches. With no store cached the
        // request is always sent.
        if (store == null || store.showAvatar != show) {
            // Controls stay disabled until showStore or showAvatarError re-enables them.
            getView().setControlsEnabled(false);
            addDisposable(api.updatePublicStoreShowAvatar(show)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showStore, e -> showAvatarError(show, e)));
        }
    }

    private void showStore(PublicStore store) {
        this.store = store;
        getView().setControlsEnabled(true);
        getView().showStore(store);
    }

    private void showAvatarError(boolean show, Throwable e) {
        getView().setControlsEnabled(true);
        getView().showError(app.getString(R.string.error_generic_unknown));
        if (store != null) {
            // Puts the checkbox back to the value it had before the tap. This only happens when a
            // store is cached.
            getView().setShowAvatarChecked(!show);
        }
    }

    public void setEnabled(boolean enabled) {
        // Tracked before the change check, so choosing the current value is tracked too.
        tracker.trackStoreToggled(enabled, "store_settings_page");
        if (store == null || store.enabled != enabled) {
            if (enabled) {
                // The notice appears as soon as enabling is requested, before the server answers.
                getView().showStoreEnabledNotice();
            }
            getView().setControlsEnabled(false);
            addDisposable(api.updatePublicStoreEnabled(enabled)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showUpdatedStore, e -> showEnableError(enabled, e)));
        }
    }

    private void showUpdatedStore(PublicStore store) {
        this.store = store;
        getView().setControlsEnabled(true);
        getView().showStore(store);
    }

    private void showEnableError(boolean enabled, Throwable e) {
        getView().setControlsEnabled(true);
        getView().showError(app.getString(R.string.error_generic_unknown));
        if (store != null) {
            getView().setStoreEnabledChecked(!enabled);
        }
    }

    private void showLoadedStore(PublicStoreSettingsView view, PublicStore store) {
        this.store = store;
        view.showLoading(false);
        view.showStore(store);
    }

    private void showError(PublicStoreSettingsView view, Throwable e) {
        view.showLoading(false);
        view.showError(app.getString(R.string.error_generic_unknown));
    }
}

/*
 * Loads the category list and the member's current picks when a view attaches, and saves a new
 * pick list when the member taps save. Results come back on the main thread and go to the view. A
 * failed load still hands the view empty lists. isOnboarding is fixed at construction. It picks
 * the flag sent with the tracked events, and it decides whether a save opens the main screen or
 * closes the screen. api and eventTracker are package-visible and must be set before attachView,
 * which uses both at once.
 */
package com.gallarex.onboarding.presenter;

import android.os.Bundle;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.PrioritizedCategory;
import com.gallarex.onboarding.view.PrioritizedCategoriesView;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The categories a member wants first in the feed: loads the categories and the member's current
 * choice, and saves a new one. In onboarding the member may skip, and either way goes on to the
 * main screen; from settings the screen closes once saved.
 */
public class PrioritizedCategoriesPresenter extends BasePresenter<PrioritizedCategoriesView> {

    /**
     * Package-visible so the members injector can assign them from outside the class; none is set
     * by the constructor.
     */
    GallaRexApi api;
    UserStore userStore;
    EventTracker eventTracker;
    SharedPrefsUtil sharedPrefsUtil;

    /**
     * Passed to the view and submit events, and it picks the route after a successful save.
     */
    private final boolean isOnboarding;

    public PrioritizedCategoriesPresenter(boolean isOnboarding) {
        this.isOnboarding = isOnboarding;
    }

    @Override
    public void attachView(Bundle savedInstanceState, PrioritizedCategoriesView view) {
        // Read before calling super, so it holds the state from before this attach. The view event
        // is tracked only when it was false, while the categories below reload on every attach.
        final boolean firstAttach = !initialized;
        super.attachView(savedInstanceState, view);
        if (firstAttach) {
            eventTracker.trackViewCategoryPrioritize(isOnboarding);
        }
        loadCategories();
    }

    private void loadCategories() {
        getView().showLoading(true);
        // A null category list or a null selected-id list becomes an empty list. The selected ids
        // always reach the view as a fresh ArrayList, never the response's own list.
        addDisposable(api.getPrioritizedCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> getView().showCategories(
                        response.getPrioritizedCategories() == null
                                ? new ArrayList<PrioritizedCategory>() : response.getPrioritizedCategories(),
                        new ArrayList<>(response.getSelectedCategoryIds() == null
                                ? new ArrayList<Integer>() : response.getSelectedCategoryIds())),
                        throwable -> {
                            Timber.w(throwable, "Loading prioritized categories failed");
                            // An empty list still lets the member skip or leave.
                            getView().showCategories(new ArrayList<PrioritizedCategory>(), new ArrayList<Integer>());
                            // An IOException shows the network message; any other failure shows
                            // the generic one.
                            getView().showError(throwable instanceof IOException
                                    ? R.string.global_network_error : R.string.global_generic_error);
                        }));
    }

    /**
     * No request is made, and the main screen opens whether or not the presenter is in onboarding.
     */
    public void onSkipClicked() {
        eventTracker.trackSkipCategoryPrioritize();
        getView().openMainScreen();
    }

    /** The save button, shown in onboarding. */
    public void onSaveClicked(List<Integer> selectedIds) {
        save(selectedIds);
    }

    /** The action bar's save, shown outside onboarding. */
    public void onSaveMenuClicked(List<Integer> selectedIds) {
        save(selectedIds);
    }

    private void save(List<Integer> selectedIds) {
        // Copied so that later changes to the caller's list can't alter the request or the isEmpty
        // check made when it succeeds.
        final List<Integer> ids = new ArrayList<>(selectedIds);
        getView().showLoading(true);
        addDisposable(api.setPrioritizedCategories(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    eventTracker.trackSubmitCategoryPrioritize(isOnboarding);
                    // An empty pick list is still sent and saved; the property is then false. One
                    // or more ids sets it true.
                    eventTracker.setHasPrioritizedCategoriesProperty(!ids.isEmpty());
                    if (isOnboarding) {
                        getView().openMainScreen();
                    } else {
                        getView().finishWithTransition();
                    }
                }, throwable -> {
                    Timber.w(throwable, "Saving prioritized categories failed");
                    // Only the failure path clears the loading state here; success leaves the
                    // screen.
                    getView().showLoading(false);
                    // A network failure gets the general network message; any other failure gets
                    // the save-specific one.
                    getView().showError(throwable instanceof IOException
                            ? R.string.global_network_error : R.string.prioritized_categories_save_failed);
                }));
    }
}

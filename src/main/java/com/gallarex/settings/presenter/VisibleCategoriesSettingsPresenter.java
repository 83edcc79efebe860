/*
 * Loads the server's category list and the member's blocked categories, one community at a time,
 * and blocks or unblocks one category per tap. attachView chooses the community: the current one,
 * else the first membership. It shows a community chooser only when there are two or more
 * memberships, then starts the first load. communityId is the target of every later request, and
 * blockedIds mirrors the server's last answer, so it decides whether a tap creates or deletes a
 * block. The presenter also hands recent searches to the view and stores submitted queries.
 */
package com.gallarex.settings.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.response.FetchBlockedCategoriesResponse;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.settings.view.VisibleCategoriesSettingsView;
import com.renlarex.hipyard.member.UserStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Which categories the member sees in each of their communities. A tap blocks a shown category,
 * or shows a blocked one again; the server's answer is the new list of blocked ones.
 */
public class VisibleCategoriesSettingsPresenter extends BasePresenter<VisibleCategoriesSettingsView> {

    GallaRexApi api;
    UserStore userStore;
    RecentSearchManager searchManager;

    private String communityId;
    /**
     * Rebuilt whole by setBlocked from each server response and never edited locally.
     */
    private final Set<Integer> blockedIds = new HashSet<>();

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, VisibleCategoriesSettingsView view) {
        super.attachView(savedInstanceState, view);
        List<Membership> memberships = userStore.getUser().getMembershipList();
        Community current = userStore.getCurrentCommunity();
        // No current community and no memberships leaves selected null, which ends in showError
        // below.
        String selected = current != null ? current.getId()
                : (memberships.isEmpty() ? null : memberships.get(0).getCommunityId());
        if (memberships.size() > 1) {
            int index = 0;
            // The loop does not break, so if an id appears twice the last match wins. When nothing
            // matches, index stays 0.
            for (int i = 0; i < memberships.size(); i++) {
                if (memberships.get(i).getCommunityId().equals(selected)) {
                    index = i;
                }
            }
            view.showCommunitySpinner(memberships, index, selected);
        } else {
            view.hideCommunitySpinner();
        }
        if (selected != null) {
            loadCategories(selected);
        } else {
            view.showError();
        }
    }

    public void onCommunitySelected(String communityId) {
        // Choosing the community that is already loaded makes no request.
        if (!communityId.equals(this.communityId)) {
            loadCategories(communityId);
        }
    }

    private void loadCategories(String communityId) {
        // Set before the request goes out, so taps made while it loads already target this
        // community.
        this.communityId = communityId;
        getView().showLoading();
        addDisposable(api.getBlockedCategories(communityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    setBlocked(response);
                    getView().showCheckedCategories(response.categories, response.blockedCategoriesIds);
                    getView().showContent();
                }, e -> getView().showError()));
    }

    private void setBlocked(FetchBlockedCategoriesResponse response) {
        blockedIds.clear();
        // A null list of blocked ids counts as none blocked.
        if (response.blockedCategoriesIds != null) {
            blockedIds.addAll(response.blockedCategoriesIds);
        }
    }

    /** A failed change reloads the community's list, so the rows show what the server holds. */
    public void onCategoryClicked(int categoryId) {
        // Example: if blockedIds holds {4, 9}, a tap on 9 deletes that block and a tap on 5
        // creates one. Either way, the response replaces the set.
        Single<FetchBlockedCategoriesResponse> request = blockedIds.contains(categoryId)
                ? api.deleteBlockedCategory(communityId, categoryId)
                : api.createBlockedCategory(communityId, categoryId);
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    setBlocked(response);
                    getView().onCategoriesUpdated(response.categories);
                }, e -> {
                    getView().showBlockingUpdateError();
                    // After the error message, a full reload brings the rows and blockedIds back
                    // to what the server holds.
                    loadCategories(communityId);
                }));
    }

    public void onSearchViewCreated() {
        getView().updateRecentSearches(searchManager.getRecentSearches());
    }

    /** A submitted query joins the recent searches. */
    public void onSearchQueryChanged(String query, boolean submitted) {
        // Unsubmitted or empty queries change nothing.
        if (submitted && !TextUtils.isEmpty(query)) {
            searchManager.addSearch(query);
            getView().updateRecentSearches(searchManager.getRecentSearches());
        }
    }
}

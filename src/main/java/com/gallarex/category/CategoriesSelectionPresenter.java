/*
 * Drives the category picker. Categories come from CategoryStore, and openedParents is a stack
 * whose top is the level on screen. showCurrentLevel rebuilds the list from that stack. At the top
 * it shows the root categories, with an optional "All" entry first. Lower down it shows the top
 * parent's children, with the parent itself first unless leafOnly. A non-empty query shows search
 * results over the whole flattened tree instead; clearing the search or pressing Back returns to
 * the level on the stack. select() records the recent search and category, tracks the view and
 * hands the category back to the view.
 */
package com.gallarex.category;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.category.util.SearchCategoriesUtil;
import com.gallarex.category.view.CategoriesSelectionActivity;
import com.gallarex.model.Category;
import com.gallarex.search.manager.RecentSearchManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Picks a category of a community: the top level first, a parent opens its children down to the
 * depth asked for, and typing searches the whole tree. The picked category goes back to the
 * caller.
 */
public class CategoriesSelectionPresenter extends BasePresenter<CategoriesSelectionActivity> {

    /**
     * The constructor does not set these; they must be assigned before attachView, because
     * loadCategories uses store and userStore.
     */
    CategoryStore store;
    HipYardApplication application;
    EventTracker tracker;
    RecentSearchManager recentSearchManager;
    SearchCategoriesUtil searchCategoriesUtil;
    UserStore userStore;

    private final String communityId;
    private final boolean allowSearch;
    private final boolean includeAll;
    private final int maxDepth;
    private final boolean leafOnly;
    private List<Category> rootCategories = new ArrayList<>();
    /** The parents opened, innermost first. */
    private final Deque<Category> openedParents = new ArrayDeque<>();
    private String query;

    public CategoriesSelectionPresenter(String communityId, boolean allowSearch, boolean includeAll,
                                        int maxDepth, boolean leafOnly) {
        this.communityId = communityId;
        this.allowSearch = allowSearch;
        this.includeAll = includeAll;
        // Clamped to at least 1. With maxDepth 1, 0 + 1 < 1 fails, so every tap picks. With 2, a
        // root parent opens (0 + 1 < 2), and inside it 1 + 1 < 2 fails, so the next tap picks.
        this.maxDepth = Math.max(1, maxDepth);
        this.leafOnly = leafOnly;
    }

    @Override
    public void attachView(Bundle savedInstanceState, CategoriesSelectionActivity view) {
        super.attachView(savedInstanceState, view);
        view.setSearchVisible(allowSearch);
        loadCategories();
    }

    public void loadCategories() {
        String id = communityId;
        // With no community id given, the current community is used; if that is missing too, the
        // empty id goes to the store unchanged.
        if (TextUtils.isEmpty(id) && userStore.getCurrentCommunity() != null) {
            id = userStore.getCurrentCommunity().getId();
        }
        getView().showLoading(true);
        addDisposable(store.getCategories(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // The tree is kept even when the view has gone, so a later showCurrentLevel
                    // still has it.
                    rootCategories = categories != null ? categories : new ArrayList<>();
                    // The response can arrive after the view has detached, and getView() would
                    // then have nothing to call.
                    if (isViewAttached()) {
                        getView().showLoading(false);
                        showCurrentLevel();
                    }
                }, error -> {
                    if (isViewAttached()) {
                        getView().showLoading(false);
                        getView().showError();
                    }
                }));
    }

    /** A parent within the depth asked for opens its children; anything else is picked. */
    public void onCategoryClicked(Category category) {
        boolean hasChildren = category.getChildren() != null && !category.getChildren().isEmpty();
        // The check against peek() makes a tap on the parent entry (listed first when not
        // leafOnly) pick that parent instead of pushing it again.
        if (TextUtils.isEmpty(query) && hasChildren && openedParents.size() + 1 < maxDepth
                && category != openedParents.peek()) {
            openedParents.push(category);
            showCurrentLevel();
            return;
        }
        // A leaf-only picker can't return a parent, so a parent found by search opens on its own
        // as the only opened level, whatever maxDepth is. Without leafOnly, the same tap picks it.
        if (hasChildren && leafOnly && !TextUtils.isEmpty(query)) {
            // A parent found by search opens like a tapped one.
            query = null;
            getView().clearSearch();
            openedParents.clear();
            openedParents.push(category);
            showCurrentLevel();
            return;
        }
        select(category);
    }

    /** Goes up a level; false when at the top, so the screen closes. */
    public boolean onBackPressed() {
        // Back clears an active search first and pops a level only on the next press.
        if (!TextUtils.isEmpty(query)) {
            query = null;
            getView().clearSearch();
            showCurrentLevel();
            return true;
        }
        if (!openedParents.isEmpty()) {
            openedParents.pop();
            showCurrentLevel();
            return true;
        }
        return false;
    }

    public void onSearchQueryChanged(String newQuery) {
        // Trimmed, so a query of only spaces counts as empty and brings back the current level.
        query = newQuery == null ? null : newQuery.trim();
        if (TextUtils.isEmpty(query)) {
            showCurrentLevel();
            return;
        }
        // The search covers the whole tree and ignores which level is open.
        List<Category> candidates = CategoryStore.flatten(rootCategories);
        List<Category> results = searchCategoriesUtil.search(candidates, query);
        getView().showCategories(results, application.getString(R.string.category_search_results, query));
    }

    private void select(Category category) {
        if (!TextUtils.isEmpty(query)) {
            recentSearchManager.addSearch(query);
        }
        // The synthetic "All" entry is never stored as a recent category.
        if (category.getId() != Category.ROOT_CATEGORY_ID) {
            searchCategoriesUtil.addRecentCategory(category.getId());
        }
        tracker.trackViewCategory(String.valueOf(category.getId()));
        getView().finishWithCategory(category);
    }

    private void showCurrentLevel() {
        List<Category> level;
        String title;
        if (openedParents.isEmpty()) {
            level = new ArrayList<>();
            if (includeAll) {
                // Built anew on each render and flagged as a header, so code that receives it can
                // tell it from a real category.
                Category all = new Category(Category.ROOT_CATEGORY_ID);
                all.setName(application.getString(R.string.categories_fixed_all));
                all.setIsAllHeaderCategory(true);
                level.add(all);
            }
            level.addAll(rootCategories);
            title = application.getString(R.string.title_choose_category);
        } else {
            Category parent = openedParents.peek();
            level = new ArrayList<>();
            if (!leafOnly) {
                level.add(parent);
            }
            // Only parents with non-empty children are ever pushed, so getChildren() is non-null
            // here.
            level.addAll(parent.getChildren());
            title = parent.getName();
        }
        getView().showCategories(level, title);
    }
}

package com.gallarex.profile.view;

import androidx.annotation.NonNull;

import com.gallarex.common.ViewWithError;
import com.gallarex.model.User;
import com.gallarex.model.internal.CategorizedItemsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for a user's stuff screen, with category filters, tabs and a loading state.
 */
public interface UserStuffView extends ViewWithError {
    void applyFilter(@NonNull CategorizedItemsFilter filter);

    void clearFilter();

    void hideTabLayout();

    void invalidateOptionsMenu();

    void selectFilter(@NonNull CategorizedItemsFilter filter, int resId);

    void selectTab(int tab);

    void setButtonsEnabled(boolean buttonsEnabled, boolean buttonsEnabled2);

    void setFilter(CategorizedItemsFilter filter);

    void setLoadingVisible(boolean visible);

    void setTabsEnabled(boolean enable);

    void setTitle(@NonNull String title);

    void showCategories(@NonNull final ArrayList<String> categories);

    /**
     * Must never return null; the annotation requires a list, which may be empty.
     */
    @NonNull
    ArrayList<String> getSelectedCategories();

    void showStuffEmptyState();

    void showUserStuff(@NonNull User user, boolean isActive);

    /**
     * Both lists are required to be non-null.
     */
    void updateTabs(@NonNull List<CategorizedItemsFilter> filters, @NonNull List<String> titles, int currentPage);

    void showFilter(CategorizedItemsFilter filter);
}

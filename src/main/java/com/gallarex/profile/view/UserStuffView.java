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
     * The sellers of the shown watched items. Must never return null; the list may be empty.
     */
    @NonNull
    ArrayList<User> getSelectedCategories();

    void showStuffEmptyState();

    void showUserStuff(@NonNull User user, boolean isActive);

    /**
     * Offers the community filter: titles holds "all" first, then one name per membership, so
     * membership i is title i + 1; currentPage is the selected membership, -1 for all. Both lists
     * are required to be non-null.
     */
    void updateTabs(@NonNull List<MembershipSelectModel> memberships, @NonNull List<CharSequence> titles, int currentPage);

    void showFilter(CategorizedItemsFilter filter);
}

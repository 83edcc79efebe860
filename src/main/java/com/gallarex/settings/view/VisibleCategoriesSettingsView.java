/*
 * Calls the category settings presenter makes on its screen: loading, content and error states,
 * the community spinner, categories with checked ids, and update failures.
 */
package com.gallarex.settings.view;

import com.gallarex.search.ViewWithSearch;

import java.util.List;

public interface VisibleCategoriesSettingsView extends ViewWithSearch {

    void onCategoriesUpdated(List categoryWrappers);

    void showCommunitySpinner(List memberships, int selectedCommunity, String communityId);

    void showCheckedCategories(List categoryWrappers, List checkedIds);

    void hideCommunitySpinner();

    void showLoading();

    void showContent();

    void showError();

    void showBlockingUpdateError();
}

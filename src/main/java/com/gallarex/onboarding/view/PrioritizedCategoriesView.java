/*
 * Callbacks the category presenter uses to drive its screen: loading state, category data, errors
 * and the two ways of leaving.
 */
package com.gallarex.onboarding.view;

import com.gallarex.arch.BaseView;

import java.util.List;

public interface PrioritizedCategoriesView extends BaseView {

    void finishWithTransition();

    void showLoading(boolean showLoading);

    void openMainScreen();

    void showCategories(List categories, List priorityCategories);

    void showError(int messageRes);
}

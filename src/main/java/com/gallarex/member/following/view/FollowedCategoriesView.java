package com.gallarex.member.following.view;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gallarex.model.FollowedCategory;

import java.util.List;

/**
 * View contract of the categories the signed-in user follows.
 */
public interface FollowedCategoriesView {

    void setLoading(boolean loading);

    /** Shows categories, or the empty state when there are none. */
    void showCategories(@NonNull List<FollowedCategory> categories);

    void showError(@StringRes int messageRes);
}

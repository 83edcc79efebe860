/*
 * Dialog in which the user edits the search filter's categories before handing the filter to the
 * SearchViewModel shared with the activity. onCreate injects dependencies and takes the filter
 * from saved state, or else clones the view model's current one. The add button starts the
 * category picker; its result comes back through onActivityResult and adds a chip unless that id
 * is already chosen. Only the Search button passes the filter on, through applyFilter; Cancel just
 * logs the event.
 */
package com.gallarex.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.gallarex.analytics.EventTracker;
import com.gallarex.category.view.CategoriesSelectionActivity;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.internal.CategoryName;
import com.gallarex.model.internal.SearchFilter;
import com.gallarex.search.viewmodel.SearchViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import javax.inject.Inject;

/**
 * Narrows the search to categories of the current community: the chosen ones as chips that can be
 * taken off, a button that picks another, and Search, which searches again with them.
 */
public class SearchFilterFragment extends DialogFragment {

    public static final String TAG = "SearchFilterFragment";

    /**
     * Bundle key under which the edited filter survives recreation, so edits made before a
     * rotation are kept.
     */
    private static final String STATE_FILTER = "stateFilter";
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_CATEGORY = 31;

    @Inject
    UserStore userStore;

    @Inject
    EventTracker eventTracker;

    private SearchViewModel searchViewModel;
    /** The filter as edited here; the search changes only on Search. */
    private SearchFilter filter;
    private ChipGroup chips;
    private TextView emptyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before userStore or eventTracker are used; the dialog's listeners and
        // pickCategory rely on both.
        HipYardApplication.getInstance().getApplicationComponent().injectSearchFilterFragment(this);
        // Scoped to the activity, so this dialog and the result tabs work on one SearchViewModel.
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        SearchFilter saved = savedInstanceState != null ? savedInstanceState.getParcelable(STATE_FILTER) : null;
        // A saved filter takes precedence over the view model's, so a recreated dialog resumes
        // with the categories chosen before.
        filter = saved != null ? saved : searchViewModel.getCurrentFilter().clone();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog receives the view through setView.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_search_filter, null);
        chips = view.findViewById(R.id.search_filter_categories);
        emptyText = view.findViewById(R.id.search_filter_empty);
        view.findViewById(R.id.search_filter_add_category).setOnClickListener(v -> pickCategory());
        // Fills the chips at once, so restored or preselected categories show before any change.
        showCategories();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.search_filter_title)
                .setView(view)
                .setPositiveButton(R.string.search_filter_search, (dialog, which) -> {
                    eventTracker.trackSearchFilterSearchClick();
                    // The result tabs observe this filter and reload when it differs from the one
                    // they last searched.
                    searchViewModel.applyFilter(filter);
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> eventTracker.trackSearchFilterCancelClick())
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_FILTER, filter);
    }

    private void pickCategory() {
        // Without a current community nothing happens, because the picker needs the community's
        // id.
        Community community = userStore.getCurrentCommunity();
        if (community != null) {
            startActivityForResult(CategoriesSelectionActivity.createIntent(requireContext(), true, false,
                    community.getId(), 2, false), REQUEST_CATEGORY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker are ignored.
        if (requestCode != REQUEST_CATEGORY || resultCode != Activity.RESULT_OK) {
            return;
        }
        Category category = CategoriesSelectionActivity.getSelectedCategory(data);
        if (category == null) {
            return;
        }
        // Matching is by id: if the picked category is already chosen, the method returns without
        // logging or redrawing.
        for (CategoryName chosen : filter.getCategories()) {
            if (chosen.getId() == category.getId()) {
                return;
            }
        }
        // Changes the filter's list in place; onSaveInstanceState then carries the change across
        // recreation.
        filter.getCategories().add(new CategoryName(category));
        eventTracker.trackSearchFilterCategoryAdded(category.getId());
        showCategories();
    }

    private void showCategories() {
        // Every chip is rebuilt from scratch, so after each add or remove the chips mirror
        // filter.getCategories() in order.
        chips.removeAllViews();
        for (CategoryName category : filter.getCategories()) {
            Chip chip = new Chip(requireContext());
            chip.setText(category.getName());
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> {
                // remove(Object) finds the very CategoryName this chip was built from, because the
                // lambda captured it from the list.
                filter.getCategories().remove(category);
                eventTracker.trackSearchFilterCategoryRemoved();
                showCategories();
            });
            chips.addView(chip);
        }
        // The empty hint shows only while no category is chosen.
        emptyText.setVisibility(filter.getCategories().isEmpty() ? View.VISIBLE : View.GONE);
    }
}

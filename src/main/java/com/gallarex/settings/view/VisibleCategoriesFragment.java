/*
 * Shows a checkable, searchable list of categories with a community spinner above it, driven by a
 * VisibleCategoriesSettingsPresenter through the VisibleCategoriesSettingsView calls. The
 * presenter pushes state in (loading, content or error, categories and their checked ids, the
 * community list, recent searches), and the fragment reports user actions back: item clicks,
 * community picks and search text. onCreateView builds the adapter and the presenter and attaches
 * it, onCreateOptionsMenu creates the search box and then tells the presenter, and onDestroyView
 * detaches it. searchQuery holds the current filter text, which is reapplied to the adapter when
 * categories arrive or the query changes.
 */
package com.gallarex.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunitySpinnerAdapter;
import com.renlarex.hipyard.settings.SettingCategoryCheckAdapter;
import com.renlarex.hipyard.settings.model.CategoryWrapper;
import com.gallarex.model.Membership;
import com.gallarex.search.manager.RecentSearchAdapter;
import com.gallarex.settings.presenter.VisibleCategoriesSettingsPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.SearchViewHelper;

import java.util.List;

public class VisibleCategoriesFragment extends Fragment implements VisibleCategoriesSettingsView, AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener {

    private ListView categoryList;
    private ProgressBar progressBar;
    private TextView errorText;
    private Spinner communitySpinner;

    private SearchView searchView;

    private CommunitySpinnerAdapter communityAdapter;
    private SettingCategoryCheckAdapter categoryAdapter;
    private VisibleCategoriesSettingsPresenter presenter;

    /**
     * Starts empty rather than null because updateSearchQuery calls equals on it; collapsing
     * search before typing leaves it unchanged.
     */
    private String searchQuery = "";

    public static VisibleCategoriesFragment newInstance() {
        return new VisibleCategoriesFragment();
    }

    /**
     * Called from onResume, so the icon, title and up arrow are set again each time the fragment
     * comes back to the front.
     */
    private void updateActionBar() {
        ActionBar actionBar =  ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setIcon(R.drawable.empty);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.settings_manage_category);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showCommunitySpinner(final List memberships, int selectedCommunity, String communityId) {
        communitySpinner.setVisibility(View.VISIBLE);
        communityAdapter = new CommunitySpinnerAdapter(getActivity(), memberships, communityId);
        communitySpinner.setAdapter(communityAdapter);
        // A spinner with a single community cannot be opened; for example, one membership gives a
        // count of 1 and leaves it disabled.
        communitySpinner.setEnabled(communityAdapter.getCount() > 1);
        communitySpinner.setSelection(selectedCommunity);
        communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into memberships, so the spinner rows must follow
                // that list's order; the presenter is told first, then the adapter marks the row.
                presenter.onCommunitySelected(((Membership) memberships.get(position)).getCommunityId());
                communityAdapter.setSelectedCommunityId(((Membership) memberships.get(position)).getCommunityId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @Override
    public void hideCommunitySpinner() {
        communitySpinner.setVisibility(View.GONE);
    }

    @Override
    public void showCheckedCategories(List categoryWrappers, List checkedIds) {
        // When checkedIds is null the categories are only handed over, with no filter rerun and no
        // redraw.
        categoryAdapter.setCategories(categoryWrappers, searchQuery);
        if (checkedIds != null) {
            categoryAdapter.setFilter(searchQuery);
            // Unchecked cast: every element must be an Integer or the loop throws
            // ClassCastException.
            for (Integer categoryId : (List<Integer>) checkedIds) {
                categoryAdapter.toggleCategory(categoryId);
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCategoriesUpdated(List categoryWrappers) {
        // categoryWrappers is not used; only the current filter is reapplied, without a
        // notifyDataSetChanged call.
        categoryAdapter.setFilter(searchQuery);
    }

    @Override
    public void showBlockingUpdateError() {
        BaseActivity.showSnackbar(getView(), getString(R.string.settings_message_fail_update_blocking_categories), 0);
    }

    @Override
    public void showLoading() {
        // Each of the three state methods leaves exactly one of progress bar, list and error text
        // visible.
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        categoryList.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateRecentSearches(List queries) {
        // Before the menu exists, or once onDestroyView clears searchView, recent searches are
        // dropped.
        if (searchView != null && searchView.getSuggestionsAdapter() instanceof RecentSearchAdapter) {
            RecentSearchAdapter searchCursorAdapter = (RecentSearchAdapter) searchView.getSuggestionsAdapter();
            searchCursorAdapter.setRecentSearches(queries);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_setting_fragment, menu);
        // Collapsing the search action resets the query to empty, which brings back the unfiltered
        // list.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Nothing to do here
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        updateSearchQuery("");
                        return true;
                    }
                });
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        ImageView v = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
        v.setImageResource(R.drawable.ic_actionbar_search);
        searchView.setOnQueryTextListener(this);
        SearchViewHelper searchViewHelper = new SearchViewHelper(getContext());
        // submitSearch is the callback SearchViewHelper gets for a chosen query.
        searchViewHelper.attach(searchView, this::submitSearch);
        // Runs last, once searchView is assigned, so suggestions sent back through
        // updateRecentSearches can reach it.
        presenter.onSearchViewCreated();
    }

    /**
     * Reports the query as submitted, then writes it into the box without submitting again; the
     * text change this causes runs onQueryTextChange, which updates the filter.
     */
    private Boolean submitSearch(String query) {
        presenter.onSearchQueryChanged(query, true);
        searchView.setQuery(query, false);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The true passed below marks a submit, where live typing in onQueryTextChange passes
        // false.
        if (searchView != null) {
            searchView.clearFocus();
        }

        presenter.onSearchQueryChanged(query, true);
        updateSearchQuery(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        presenter.onSearchQueryChanged(query, false);
        updateSearchQuery(query);
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are set up before the presenter is attached, so they exist for any
        // view call it makes during attachView.
        View v = inflater.inflate(R.layout.fragment_category_setting, container, false);
        communitySpinner = (Spinner) v.findViewById(R.id.fragment_category_setting_spinner);
        categoryList = (ListView) v.findViewById(R.id.fragment_category_setting_list);
        errorText = (TextView) v.findViewById(R.id.fragment_category_setting_error_text);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_category_setting_progress_bar);
        categoryList.setOnItemClickListener(this);
        categoryAdapter = new SettingCategoryCheckAdapter();
        categoryList.setAdapter(categoryAdapter);
        presenter = new VisibleCategoriesSettingsPresenter();
        // The presenter gets its dependencies from the application component before attachView,
        // which also receives savedInstanceState.
        HipYardApplication.getInstance().getApplicationComponent().injectVisibleCategoriesSettingsPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
        // Without this flag onCreateOptionsMenu does not run, and no search box is created.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before searchView is dropped, and the fragment is torn down
        // last.
        presenter.detachView();
        searchView = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current, possibly filtered, rows; the presenter gets the
        // category id, then the wrapper's checkmark is flipped locally and the list redrawn.
        CategoryWrapper category = (CategoryWrapper) categoryAdapter.getItem(position);
        presenter.onCategoryClicked(category.getCategory().getId());
        category.toggleChecked();
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    private void updateSearchQuery(String query) {
        // Only a real change reruns the filter; submitting "ab" after typing "ab" leaves the list
        // as it is.
        if (!searchQuery.equals(query)) {
            searchQuery = query;
            categoryAdapter.setFilter(query);
            categoryAdapter.notifyDataSetChanged();
        }
    }
}

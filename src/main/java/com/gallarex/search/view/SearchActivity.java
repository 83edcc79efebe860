/*
 * Runs a search in the current community. The query from the launching intent goes to a
 * SearchViewModel, whose filter sets the toolbar title and whose counts retitle the two tabs of a
 * pager holding the item and people result fragments. Later searches come from the action-bar
 * SearchView; they are recorded in RecentSearchManager, refresh the suggestion list and go to the
 * same view model. The activity needs a signed-in user and a current community; without a
 * community it closes at once.
 */
package com.gallarex.search.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gallarex.analytics.EventTracker;
import com.gallarex.search.manager.RecentSearchAdapter;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.search.viewmodel.SearchCountResult;
import com.gallarex.search.viewmodel.SearchViewModel;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.SearchViewHelper;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter;
import com.renlarex.hipyard.databinding.ActivitySearchBinding;
import com.renlarex.hipyard.member.UserStore;

import javax.inject.Inject;

/**
 * Search in the current community: items (with auction listings near by) in one tab, people in the
 * other, each titled with its number of hits. It starts from the platform's search intent (the
 * query under SearchManager.QUERY); the search box in the action bar searches again, offering the
 * recent searches.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Fragment tags by page position: index 0 is the items page and 1 the people page, matching
     * getItem and getPageTitle.
     */
    private static final String[] TAGS = {"items", "users"};

    @Inject
    UserStore userStore;

    @Inject
    HipYardApplication application;

    @Inject
    RecentSearchManager recentSearchManager;

    @Inject
    EventTracker eventTracker;

    private ActivitySearchBinding binding;
    private SearchViewModel searchViewModel;
    /**
     * Latest hit counts, null until the view model first reports them; while null, getPageTitle
     * falls back to the plain tab names.
     */
    private SearchCountResult counts;
    /**
     * Set in onCreateOptionsMenu only when the search view already has a suggestions adapter;
     * onSearch skips the refresh while this is null.
     */
    @Nullable
    private RecentSearchAdapter recentSearchAdapter;

    /** A search for query, as the platform's search intent carries it. */
    public static Intent createIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection precedes the sign-in and community checks, since userStore is read right after
        // them.
        HipYardApplication.getInstance().getApplicationComponent().injectSearchActivity(this);
        if (!checkSignIn()) {
            return;
        }
        if (userStore.getCurrentCommunity() == null) {
            finish();
            return;
        }
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Only on a fresh start: after recreation the view model still holds the last search, so
        // running the intent's query again would undo a later search from the box.
        if (savedInstanceState == null) {
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            // A missing query becomes an empty search, and the title then falls back to the
            // generic search label.
            searchViewModel.search(query != null ? query.trim() : "");
        }
        searchViewModel.getFilter().observe(this, filter -> setTitle(
                TextUtils.isEmpty(filter.getQuery()) ? getString(R.string.actionbar_search) : filter.getQuery()));
        searchViewModel.getCounts().observe(this, this::showCounts);

        binding.searchViewPager.setAdapter(new TaggedFragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAGS.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SearchResultItemsFragment() : new SearchResultPeopleFragment();
            }

            @Override
            public String getTag(int position) {
                return TAGS[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // For example, counts reporting 12 items give search_tab_items_count formatted
                // with 12; before any counts arrive, the plain label shows.
                if (position == 0) {
                    return counts == null ? getString(R.string.search_tab_items)
                            : getString(R.string.search_tab_items_count, counts.getItemCount());
                }
                return counts == null ? getString(R.string.search_tab_people)
                        : getString(R.string.search_tab_people_count, counts.getUserCount());
            }
        });
        binding.searchTabs.setupWithViewPager(binding.searchViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_search_activity, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search_hint));
            new SearchViewHelper(this).attach(searchView, query -> {
                onSearch(query, searchItem);
                return true;
            });
            recentSearchAdapter = (RecentSearchAdapter) searchView.getSuggestionsAdapter();
            if (recentSearchAdapter != null) {
                recentSearchAdapter.setRecentSearches(recentSearchManager.getRecentSearches());
            }
            // A SearchView keeps one query listener, so this replaces any listener the helper's
            // attach installed; submissions then reach onSearch here.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    onSearch(query, searchItem);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to the SearchView's default handling,
                    // including its suggestions.
                    return false;
                }
            });
        }
        return true;
    }

    /** A new search from the search box: remembered among the recent searches. */
    private void onSearch(String query, MenuItem searchItem) {
        // Whitespace-only queries are dropped before anything is stored or tracked.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        String trimmed = query.trim();
        // Stored before the adapter refresh, so the new query shows first in the suggestions, and
        // a repeated query moves to the top instead of appearing twice.
        recentSearchManager.addSearch(trimmed);
        eventTracker.trackSearchPhrase(trimmed);
        if (recentSearchAdapter != null) {
            recentSearchAdapter.setRecentSearches(recentSearchManager.getRecentSearches());
        }
        // Collapsing closes the search box and its suggestion list before the results change.
        searchItem.collapseActionView();
        searchViewModel.search(trimmed);
    }

    private void showCounts(SearchCountResult counts) {
        this.counts = counts;
        // Skipped if the pager has no adapter yet; otherwise each existing tab is retitled from
        // getPageTitle, which now reads the stored counts.
        if (binding.searchViewPager.getAdapter() != null) {
            for (int i = 0; i < binding.searchTabs.getTabCount(); i++) {
                if (binding.searchTabs.getTabAt(i) != null) {
                    binding.searchTabs.getTabAt(i).setText(binding.searchViewPager.getAdapter().getPageTitle(i));
                }
            }
        }
    }
}

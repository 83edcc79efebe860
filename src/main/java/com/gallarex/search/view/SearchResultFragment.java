package com.gallarex.search.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.model.internal.SearchFilter;
import com.gallarex.search.viewmodel.SearchResult;
import com.gallarex.search.viewmodel.SearchResultViewModel;
import com.gallarex.search.viewmodel.SearchViewModel;
import com.gallarex.view.ViewHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import javax.inject.Inject;

/**
 * One tab of the search screen: the hits of one kind ("items" or "users") for the filter the
 * screen's {@link SearchViewModel} holds, a page at a time as the list scrolls, over a sticky
 * banner. A new filter there starts the tab's search again.
 */
public abstract class SearchResultFragment extends Fragment {

    @Inject
    EventTracker eventTracker;

    @Inject
    AdRequester adRequester;

    protected SearchViewModel searchViewModel;
    protected SearchResultViewModel viewModel;
    @Nullable
    private Paginate paginate;
    @Nullable
    private AdManagerAdView adView;

    /** The kind of hits the tab shows: "items" or "users". */
    @NonNull
    protected abstract String getKind();

    /** The list has no rows yet: a new search is starting, or a page came back. */
    protected abstract void clearResults();

    /** A page of hits came back (or failed, when result isn't a success). */
    protected abstract void showResults(@NonNull SearchResult result);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HipYardApplication.getInstance().getApplicationComponent().injectSearchResultFragment(this);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        SearchFilter filter = searchViewModel.getCurrentFilter();
        viewModel = new ViewModelProvider(this, new SearchResultViewModel.SearchResultViewModelFactory(
                getKind(), filter, searchViewModel.getSortOrder())).get(SearchResultViewModel.class);
        HipYardApplication.getInstance().getApplicationComponent().injectSearchResultViewModel(viewModel);
        viewModel.onCreate(savedInstanceState);
    }

    /**
     * Joins the list to the view models: pages as it scrolls, follows the screen's filter and
     * reports the hit counts to the screen. Subclasses call it once their views exist.
     */
    protected void bindResults(@NonNull RecyclerView recyclerView, @NonNull FrameLayout stickyAdContainer) {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), this::showResults);
        viewModel.getSearchCounts().observe(getViewLifecycleOwner(), searchViewModel::onCounts);
        searchViewModel.getFilter().observe(getViewLifecycleOwner(), filter -> {
            if (!filter.equals(viewModel.getSearchFilter())) {
                clearResults();
                viewModel.reload(filter, true, viewModel.getSortOrder());
            }
        });
        paginate = Paginate.with(recyclerView, viewModel).setLoadingTriggerThreshold(6).build();
        loadStickyAd(stickyAdContainer);
    }

    /** Sorts the hits anew: sortOrder as SearchResultViewModel takes it, or null for relevance. */
    protected void applySortOrder(@Nullable String sortOrder) {
        searchViewModel.setSortOrder(sortOrder);
        clearResults();
        viewModel.applySortOrder(sortOrder);
    }

    private void loadStickyAd(FrameLayout container) {
        container.setVisibility(View.GONE);
        AdManagerAdView banner = new AdManagerAdView(requireContext());
        banner.setAdUnitId(getString(R.string.banner_ad_unit_search));
        banner.setAdSizes(ViewHelper.getAdSize(requireActivity(), container));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                container.setVisibility(View.GONE);
            }
        });
        container.removeAllViews();
        container.addView(banner);
        banner.loadAd(adRequester.buildFallbackRequest());
        adView = banner;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (paginate != null) {
            paginate.unbind();
            paginate = null;
        }
        ViewHelper.destroyAdView(adView);
        adView = null;
        super.onDestroyView();
    }
}

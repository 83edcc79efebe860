/*
 * Items tab built on SearchResultFragment. It supplies the "items" kind and a grid, then
 * bindResults hooks up paging, the shared filter and the banner. Item pages, listings and deletion
 * events arrive through the tab's view model and go to the adapter. A presenter attached in
 * onViewCreated and detached in onDestroyView handles watch toggles and calls back through
 * SearchResultView. The loaded flag hides the empty view until a first result arrives, so a list
 * that is empty while loading isn't shown as having no results.
 */
package com.gallarex.search.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.maxsold.viewmodel.MaxsoldListingsResult;
import com.gallarex.model.Item;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.model.response.SearchItemsResponse;
import com.gallarex.search.presenter.SearchResultPresenter;
import com.gallarex.search.viewmodel.SearchResult;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentSearchResultItemsBinding;
import com.renlarex.hipyard.item.ItemActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The items tab of the search screen: found items in a grid with auction listings near by merged
 * in. Its buttons narrow the search by category, sort the items, and post an item (for a member
 * who didn't find one).
 */
public class SearchResultItemsFragment extends SearchResultFragment
        implements SearchResultItemsAdapter.Callbacks, SearchResultView {

    private FragmentSearchResultItemsBinding binding;
    private SearchResultItemsAdapter adapter;
    private SearchResultPresenter presenter;
    /**
     * True once a page or a failure has come back since the last clear; it gates the empty view.
     */
    private boolean loaded;

    @NonNull
    @Override
    protected String getKind() {
        return "items";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // binding is set only between onCreateView and onDestroyView, so anything touching it must
        // run within the view lifecycle.
        binding = FragmentSearchResultItemsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new SearchResultPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectSearchResultPresenter(presenter);
        presenter.attachView(savedInstanceState, this);

        adapter = new SearchResultItemsAdapter(this);
        // The column count is read from an integer resource.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(),
                getResources().getInteger(R.integer.grid_num_columns_portrait)));
        binding.recyclerView.setAdapter(adapter);
        binding.addButton.setOnClickListener(v -> onFabClick());
        binding.filterButton.setOnClickListener(v -> openFilter());
        binding.sortButton.setOnClickListener(v -> openSort());

        // Listings arrive separately from item pages, in either order. The adapter only shows them
        // interleaved with items, or all of them once items are complete.
        viewModel.getMaxsoldListings().observe(getViewLifecycleOwner(), this::showListings);
        viewModel.getDeletedItemEvents().observe(getViewLifecycleOwner(), event -> {
            String itemId = event.getContentIfNotHandled();
            // A null id means nothing to remove; otherwise the item is taken out and the empty
            // view is re-evaluated.
            if (itemId != null) {
                adapter.removeItem(itemId);
                updateEmptyView();
            }
        });
        // Called last, because the results it subscribes to go to showResults and clearResults,
        // which need adapter and binding ready.
        bindResults(binding.recyclerView, binding.stickyAdViewContainer);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base teardown and before the binding is dropped.
        presenter.detachView();
        super.onDestroyView();
        // Cleared after super, whose onDestroyView unbinds paging and destroys the banner while
        // the views still exist.
        binding = null;
    }

    /** The add button: a member who didn't find what they want posts it. */
    void onFabClick() {
        startActivity(PostItemsActivity.createIntent(requireContext(), null));
    }

    @Override
    protected void clearResults() {
        loaded = false;
        adapter.clear();
        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void showResults(@NonNull SearchResult result) {
        // Set on failure too, so a failed first search still shows the empty view after the
        // snackbar.
        loaded = true;
        if (result.getSuccess() && result.getResponse() instanceof SearchItemsResponse) {
            List<Item> items = ((SearchItemsResponse) result.getResponse()).getItems();
            // hasLoadedAllItems decides whether leftover listings are appended after this page.
            adapter.addItems(items, viewModel.hasLoadedAllItems());
        } else if (!result.getSuccess()) {
            // A success with another response type adds nothing but still updates the empty view.
            BaseActivity.showErrorSnackbar(getView(), getString(R.string.search_error_fetch), Snackbar.LENGTH_LONG);
        }
        updateEmptyView();
    }

    private void showListings(MaxsoldListingsResult result) {
        // A failure or missing data is ignored without a message.
        if (result.getSuccess() && result.getListingsResponse() != null
                && result.getListingsResponse().getData() != null) {
            adapter.addListings(result.getListingsResponse().getData());
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Example: with no items, three listings and items still incomplete, rebuild produces no
        // rows, so once loaded the empty view shows despite the listings.
        binding.emptyView.setVisibility(loaded && adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openFilter() {
        eventTracker.trackSearchFilterOpened();
        // The dialog shares the activity's SearchViewModel, so a filter applied there reaches this
        // tab through the observer set up in bindResults.
        new SearchFilterFragment().show(getParentFragmentManager(), SearchFilterFragment.TAG);
    }

    private void openSort() {
        eventTracker.trackSearchSortOpened();
        final List<String> values = Arrays.asList(getResources().getStringArray(R.array.search_sort_order_values));
        // A null order is looked up as "" among the values, and 688 turns an empty choice back
        // into null. If the current order isn't listed, indexOf gives -1 and no option is checked.
        String current = viewModel.getSortOrder() == null ? "" : viewModel.getSortOrder();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.search_sort_title)
                .setSingleChoiceItems(R.array.search_sort_order_labels, values.indexOf(current), (dialog, which) -> {
                    String value = values.get(which);
                    applySortOrder(TextUtils.isEmpty(value) ? null : value);
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onItemClicked(@NonNull Item item, int position) {
        eventTracker.trackSearchResultClick("item");
        startActivity(ItemActivity.createIntentForItem(requireContext(), item, -3, false, -1));
    }

    @Override
    public void onWatchClicked(@NonNull Item item) {
        presenter.toggleWatch(item);
    }

    @Override
    public void onListingClicked(@NonNull MaxsoldItem listing) {
        eventTracker.trackMaxsoldSearchItemCardClicked(listing.am_auction_id, listing.am_lot_id);
        // A listing whose generated_details has a non-empty slug gets a listing path built from
        // lot id and slug. Any other listing gets the auction's bid gallery path built from
        // auction and lot ids.
        boolean imported = listing.generated_details != null && !TextUtils.isEmpty(listing.generated_details.slug);
        Uri.Builder uri = new Uri.Builder().scheme("https").authority("maxsold.com");
        if (imported) {
            uri.appendPath("listing").appendPath(String.valueOf(listing.am_lot_id)).appendPath(listing.generated_details.slug);
        } else {
            uri.appendPath("auction").appendPath(String.valueOf(listing.am_auction_id))
                    .appendPath("bidgallery").appendPath("item").appendPath(String.valueOf(listing.am_lot_id));
        }
        // The same tracking parameters are added to both forms of the link.
        uri.appendQueryParameter("utm_source", "marketplace-android")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_content", "search-card");
        // startActivity throws ActivityNotFoundException when no app handles the link; that case
        // becomes a snackbar.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } catch (ActivityNotFoundException e) {
            BaseActivity.showErrorSnackbar(getView(), getString(R.string.search_error_open_listing), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void updateItem(@NonNull Item item) {
        // Called through SearchResultView after a watch change; only the row showing this item is
        // redrawn.
        adapter.updateItem(item);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showErrorSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }
}

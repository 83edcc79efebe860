/*
 * Shows a paged grid of items for a category or a community and acts as the view that
 * CategoryItemsPresenter drives, with search, filter, sort, follow, a bottom banner ad and dialogs
 * after posting. One of the two factories stores the arguments, and onCreate reads them back to
 * build the presenter, inject it and register it with the hosting BaseActivity. onViewCreated sets
 * up the grid adapter and attaches the view to the presenter, and onDestroyView detaches it again.
 * From then on the presenter calls the interface methods here, and taps, long clicks, menu items,
 * swipe refresh and dialog choices go back to the presenter. Results from the item screen and the
 * posting screen return through onActivityResult, matched by request code.
 */
package com.gallarex.category.items.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.manager.ItemMetaStatus;
import com.renlarex.hipyard.util.MenuItemToast;
import com.renlarex.hipyard.util.SwipeRefreshLayoutUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.paginate.Paginate;
import com.gallarex.category.items.CategoryItemsPresenter;
import com.gallarex.category.items.policy.CategoryItemsActivityFetchingPolicy;
import com.gallarex.help.view.CoachTip;
import com.gallarex.item.post.util.PostDialogManager;
import com.gallarex.item.post.view.PostConfirmationDialogFragment;
import com.gallarex.item.post.view.PostFailureDialogFragment;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.internal.CategoryFilter;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.search.manager.RecentSearchAdapter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.SearchViewHelper;
import com.gallarex.view.ViewHelper;

import java.util.List;

import timber.log.Timber;

public class CategoryItemsFragment extends ButterKnifeFragment implements CategoryItemsView, CategoryItemsAdapter.Callbacks,
        SwipeRefreshLayout.OnRefreshListener, PostConfirmationDialogFragment.Callbacks, PostFailureDialogFragment.Callbacks {

    @BindView(R.id.category_items_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.category_items_swipe_to_refresh)
    SwipeRefreshLayout swipeToRefreshLayout;
    @BindView(R.id.category_items_follow)
    Button followButton;
    @BindView(R.id.category_items_add_item_button)
    View addItemButton;
    @BindView(R.id.category_items_retry_or_empty_text)
    TextView retryOrEmptyText;
    @BindView(R.id.coach_tip_follow_category)
    CoachTip coachTipFollow;
    @BindView(R.id.ad_container)
    FrameLayout adContainerView;

    /**
     * Created by the first loadAd call only; it stays null until the presenter asks for an ad.
     */
    AdManagerAdView adView;
    /**
     * Set by the first loadAd call so that later calls reuse the existing banner and never build a
     * second ad view.
     */
    private boolean adRequested = false;

    private CategoryItemsPresenter presenter;
    /**
     * Stays null until showNoItems builds it, which is why every method that toggles pagination
     * checks it first.
     */
    private Paginate paginate;
    private CategoryItemsAdapter adapter;
    /**
     * Assigned in onCreateOptionsMenu and cleared in onDestroyView, so presenter callbacks may
     * find it null.
     */
    private SearchView searchView;
    /** Holds the post dialogs posted with a delay, so onDestroyView can drop them. */
    private final Handler dialogHandler = new Handler();

    /**
     * Stores each argument under the key that onCreate reads back. Because "extraCategory" is set
     * here, onCreate uses the five-argument presenter constructor.
     */
    public static CategoryItemsFragment newInstanceForCategory(Category category, Filter filter, String query, Community community, String communityId) {
        CategoryItemsFragment categoryItemsFragment = new CategoryItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("extraCategory", category);
        args.putSerializable("filter", filter);
        args.putString("query", query);
        args.putSerializable("community", community);
        args.putString("communityId", communityId);
        categoryItemsFragment.setArguments(args);
        return categoryItemsFragment;
    }

    /**
     * Leaves out "extraCategory", so onCreate takes the communityId and categoryPath branch. The
     * filter is fixed to Filter.ALL, and no query is stored, so the search box starts empty.
     */
    public static CategoryItemsFragment newInstanceForCommunity(String communityId, String categoryPath) {
        CategoryItemsFragment categoryItemsFragment = new CategoryItemsFragment();
        Bundle args = new Bundle();
        args.putString("communityId", communityId);
        args.putString("categoryPath", categoryPath);
        args.putSerializable("filter", Filter.ALL);
        categoryItemsFragment.setArguments(args);
        return categoryItemsFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_category_items, parent, false);
    }

    @Override
    public void showCategoryFilter(Category category, String searchQuery, Filter filter, Community community) {
        // Clears the box without submitting it (false), then opens a new category screen that
        // carries the chosen filter and query.
        searchView.setQuery("", false);
        startActivity(CategoryItemsActivity.createIntent(getActivity().getApplicationContext(), category, filter, searchQuery, community));
    }

    @Override
    public void showCategoryTitle(Category category) {
        coachTipFollow.setText(getString(R.string.coach_tip_category_follow, category.getName()));
    }

    @Override
    public void setFollowVisible(boolean isVisible) {
        // The bound view can be null when this is called, so every step is skipped in that case.
        // Passing true shows the empty-grid text, removes any retry click and stops pagination.
        // Passing false hides the text with INVISIBLE, which keeps its layout space, and lets
        // pagination load again.
        if (retryOrEmptyText != null) {
            if (isVisible) {
                retryOrEmptyText.setVisibility(View.VISIBLE);
                retryOrEmptyText.setText(R.string.item_grid_empty);
                retryOrEmptyText.setOnClickListener(null);
                if (paginate != null) {
                    paginate.setHasMoreDataToLoad(false);
                }
            } else {
                retryOrEmptyText.setVisibility(View.INVISIBLE);
                if (paginate != null) {
                    paginate.setHasMoreDataToLoad(true);
                }
            }
        }
    }

    @Override
    public void setAdVisible(boolean isVisible) {
        // Showing fades the coach tip in over 1000 ms, while hiding takes effect at once with 0.
        int duration = isVisible ? 1000 : 0;
        coachTipFollow.setVisible(isVisible, duration);
    }

    @Override
    public void setControlsEnabled(boolean isFollowing, boolean isEnabled) {
        // The follow button may not be bound yet or any more, so nothing is done while it is null.
        if (followButton == null) {
            return;
        }
        followButton.setVisibility(View.VISIBLE);
        // When enabled, the label follows isFollowing and the click handler is attached again.
        // onFollowClick disables the button on each tap, so only another call to this method makes
        // it usable again. When disabled, the button always shows the unfollow state, whatever
        // isFollowing says.
        if (isEnabled) {
            updateFollowButton(isFollowing);
            followButton.setEnabled(true);
            followButton.setOnClickListener(this::onFollowClick);
        } else {
            updateFollowButton(true);
            followButton.setEnabled(false);
            followButton.setOnClickListener(null);
        }
    }

    @Override
    public void showFilterOptions(List<CategoryFilter> categoryFilters, String[] options, int currentFilter) {
        // The chosen index is used directly to look up categoryFilters, so options and
        // categoryFilters must have the same length and order. currentFilter is the row checked
        // when the dialog opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.category_filter_by).setSingleChoiceItems(options, currentFilter,
                (dialog, which) -> onFilterChosen(categoryFilters, dialog, which));
        builder.create().show();
    }

    @Override
    public void showSortOptions(int item, int items) {
        // Here items is an array resource id and item is the index of the row checked when the
        // dialog opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.category_sort_by).setSingleChoiceItems(items, item,
                this::onSortOptionSelected);
        builder.create().show();
    }

    @Override
    public void updateRecentSearches(List recentSearches) {
        // The instanceof test is also false when there is no suggestions adapter, so the update is
        // skipped in that case too.
        if (searchView != null && searchView.getSuggestionsAdapter() instanceof RecentSearchAdapter) {
            ((RecentSearchAdapter) searchView.getSuggestionsAdapter()).setRecentSearches(recentSearches);
        }
    }

    @Override
    public void showMessage(String message) {
        getActivity().setTitle(message);
    }

    @Override
    public void showNoItems() {
        // Registers the presenter as the pagination callback on the grid. Any earlier Paginate is
        // replaced, and only after this call can the other methods switch hasMoreDataToLoad on or
        // off.
        paginate = Paginate.with(recyclerView, presenter)
                .setLoadingTriggerThreshold(6) // load more when there are less than or equal to 6 items below the last visible item
                .build();
    }

    @Override
    public void showHeader(Community community, Category category) {
        Intent intent;
        // A null category, an "all" header category or a filter category opens the posting screen
        // without a preset category. Any other category is passed along.
        if (category == null || category.isAllHeaderCategory() || category.isFilterCategory()) {
            intent = PostItemsActivity.createIntent(getActivity().getApplicationContext(), community);
        } else {
            intent = PostItemsActivity.createIntentWithCategory(getActivity().getApplicationContext(), community, category);
        }
        // onActivityResult matches this request code and, on RESULT_OK, calls
        // presenter.onItemsPosted.
        startActivityForResult(intent, 696);
    }

    @Override
    public void showCoachTip() {
        // Delayed by 100 ms, then scrolls smoothly to the first row.
        recyclerView.postDelayed(this::scrollRecyclerToTop, 100L);
    }

    @Override
    public void hideCoachTip() {
        // Shows the fetch-failure text and makes it clickable for retry, shows a toast, and stops
        // pagination. onRetryClick undoes these steps.
        if (retryOrEmptyText != null) {
            retryOrEmptyText.setVisibility(View.VISIBLE);
            retryOrEmptyText.setText(R.string.category_items_fetching_fail_with_retry);
            retryOrEmptyText.setOnClickListener(this::onRetryClick);
            showRetry(R.string.items_fetching_failed);
            if (paginate != null) {
                paginate.setHasMoreDataToLoad(false);
            }
        }
    }

    @Override
    public void onItemSelected(Item item) {
        presenter.onItemSelected(item);
    }

    @Override
    public void onMaxsoldItemClicked(MaxsoldItem item) {
        if (item == null) {
            return;
        }

        // A lot counts as imported only when generated_details exists and has a non-empty slug.
        // Otherwise slug is "", and that empty value selects the auction path below.
        final boolean imported = item.generated_details != null && !TextUtils.isEmpty(item.generated_details.slug);
        final String slug = imported ? item.generated_details.slug : "";

        try {
            final Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("https").authority("maxsold.com");
            // Example: auction 12, lot 34 and no slug give the path auction/12/bidgallery/item/34.
            // Lot 34 with slug "chair" gives listing/34/chair. Both paths get the same tracking
            // query parameters.
            if (slug.isEmpty()) {
                uriBuilder.appendPath("auction").appendPath(String.valueOf(item.am_auction_id)).appendPath("bidgallery").appendPath("item").appendPath(String.valueOf(item.am_lot_id));
            } else {
                uriBuilder.appendPath("listing").appendPath(String.valueOf(item.am_lot_id)).appendPath(slug);
            }

            uriBuilder.appendQueryParameter("utm_campaign", "vs-category-maxsold-item")
               .appendQueryParameter("utm_source", "marketplace-android")
               .appendQueryParameter("utm_medium", "app")
               .appendQueryParameter("app_version", "4.7.10")
               .appendQueryParameter("auctionId", String.valueOf(item.am_auction_id))
               .appendQueryParameter("lotId", String.valueOf(item.am_lot_id))
               .appendQueryParameter("utm_content", "category-card");

            final Uri url = uriBuilder.build();

            // The open is tracked before the intent is started, so it is counted even when no app
            // can handle the link.
            presenter.trackMaxsoldItemOpened(item.am_auction_id, item.am_lot_id);

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            // A missing browser gets its own message. Any other failure to start the activity
            // shows the generic item-details error.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.maxsold_error_no_browser_available, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.maxsold_error_loading_item_details, Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedOperationException e) {
            final String path = slug.isEmpty() ? String.join("/", "auction", Integer.toString(item.am_auction_id), "bidgallery", "item", String.valueOf(item.am_lot_id)) : String.join("/", "listing", String.valueOf(item.am_lot_id), slug);
            Timber.e(e, "Failed to build Maxsold URL for auctionId=%s lotId=%s with path=%s", item.am_auction_id, item.am_lot_id, path);
            Toast.makeText(getContext(), R.string.maxsold_error_loading_item_details, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositionBound(int position) {
        presenter.onItemBound(position);
    }

    @Override
    public void onAddItemRequested() {
        presenter.onNewItemClick();
    }

    @Override
    public boolean onItemLongClick(Item item) {
        showItemActionsDialog(item);
        // Always reports the long click as handled after opening the actions dialog, which may
        // show nothing if the item has no actions.
        return true;
    }

    public void onItemActionRequested(Item item) {
        presenter.toggleWatch(item);
    }

    @Override
    public void showProgress() {
        // Only empties the adapter and shows no spinner. The swipe-refresh spinner is driven by
        // setProgressVisible.
        adapter.clearAll();
    }

    @Override
    public void hideProgress() {
        // The failure dialog is posted 500 ms later instead of being shown inline; onDestroyView
        // drops it when the view goes first.
        dialogHandler.postDelayed(this::showPostFailureDialog, 500L);
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        // Blocks searching in the adapter while a further page is loading.
        adapter.setSearchBlocked(isLoadingMore);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (swipeToRefreshLayout != null) {
            swipeToRefreshLayout.setRefreshing(visible);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        RecyclerView recycler = recyclerView;
        // The layout manager is captured now so the delayed check below uses the same grid.
        GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
        // The adapter is refreshed first so that findPositionById, which takes the argument as an
        // id, looks up current adapter positions.
        adapter.notifyDataSetChanged();
        int padderPosition = adapter.findPositionById(position);
        // The 150 ms delay gives the grid a layout pass after the refresh, so the first and last
        // visible positions are up to date when they are compared.
        recycler.postDelayed(() -> {
            // scroll only when the position is not already on screen
            if (padderPosition < layoutManager.findFirstVisibleItemPosition() || padderPosition > layoutManager.findLastVisibleItemPosition()) {
                recycler.smoothScrollToPosition(padderPosition);
            }
        }, 150L);
    }

    @Override
    public void onRetryRequested() {
        presenter.reload();
    }

    @Override
    public void showNewItem(Item item) {
        adapter.updateItem(item);
    }

    @Override
    public void showAddedItem(Item item) {
        adapter.prependItem(item);
    }

    @Override
    public void showEmptyView() {
        // Uses the application context, so the toast can still be shown when the fragment has no
        // activity.
        Toast.makeText(HipYardApplication.getInstance().getApplicationContext(), R.string.global_generic_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showItems(List<MaxsoldItem> items, boolean bufferUntilLastPage) {
        adapter.setMaxsoldItems(items, bufferUntilLastPage);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        adapter.setSearchActive(refreshing);
    }

    @Override
    public void showItemAdStash(ItemAdStash itemAdStash) {
        // Hides the empty-grid text and turns pagination back on before the adapter gets the new
        // data. updateItemAdStash calls setItemAdStash instead of updateItemAdStash and also stops
        // the refresh spinner.
        setFollowVisible(false);
        adapter.updateItemAdStash(itemAdStash);
    }

    @Override
    public void showTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void scrollToTop() {
        adapter.resetMaxsoldItems();
    }

    @Override
    public void showRetry(int resId) {
        // getString needs an attached fragment, so the toast is only shown while the activity
        // exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(HipYardApplication.getInstance().getApplicationContext(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showRetryButton() {
        // GONE removes the follow button from the layout, not only from view.
        followButton.setVisibility(View.GONE);
    }

    private void scrollRecyclerToTop() {
        // Smooth scroll, used by showCoachTip. scrollGridToTop jumps at once instead.
        recyclerView.smoothScrollToPosition(0);
    }

    private void scrollGridToTop() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // An offset of 0 lines the first row up with the top edge. Any other layout manager falls
        // back to a plain jump to position 0.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * No confirmation is shown while a failure dialog is up, so a failure always wins over a
     * confirmation.
     */
    private void showPostConfirmationDialog() {
        PostDialogManager postDialogManager = PostDialogManager.getInstance();
        if (!postDialogManager.isDialogShown(PostFailureDialogFragment.TAG)) {
            PostConfirmationDialogFragment postConfirmationDialogFragment = PostConfirmationDialogFragment.newInstance(this);
            // The add is committed allowing state loss because this runs from a delayed handler,
            // which may fire after the state has been saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(postConfirmationDialogFragment, PostConfirmationDialogFragment.TAG)
                    .commitAllowingStateLoss();
            // The dialog is recorded in the shared PostDialogManager so that showPostFailureDialog
            // can find it and dismiss it.
            postDialogManager.putDialog(PostConfirmationDialogFragment.TAG, postConfirmationDialogFragment);
        }
    }

    private void showPostFailureDialog() {
        PostDialogManager postDialogManager = PostDialogManager.getInstance();
        // A confirmation dialog that is still showing is dismissed first, then a single failure
        // dialog is added unless one is already shown.
        if (postDialogManager.isDialogShown(PostConfirmationDialogFragment.TAG)) {
            postDialogManager.getDialog(PostConfirmationDialogFragment.TAG).dismiss();
        }
        if (!postDialogManager.isDialogShown(PostFailureDialogFragment.TAG)) {
            PostFailureDialogFragment postFailureDialogFragment = PostFailureDialogFragment.newInstance(this, null);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(postFailureDialogFragment, PostFailureDialogFragment.TAG)
                    .commitAllowingStateLoss();
            postDialogManager.putDialog(PostFailureDialogFragment.TAG, postFailureDialogFragment);
        }
    }

    @Override
    public void stopRefreshing() {
        // Like hideProgress, this posts the dialog 500 ms later through dialogHandler, so
        // onDestroyView can drop it.
        dialogHandler.postDelayed(this::showPostConfirmationDialog, 500L);
    }

    @Override
    public void startFetching(String auctionItemId, int position, CategoryItemsActivityFetchingPolicy policy, Community community) {
        // The request code 100 is matched in onActivityResult, which reads the returned index and
        // passes it to presenter.onReturnedFromItem.
        Intent intent = ItemActivity.createIntentForStashInCommunity(getActivity(), auctionItemId, community, position, policy, -3, false, 0);
        startActivityForResult(intent, 100);
    }

    @Override
    public void showUnwatchPrompt(List<Item> watchedItems) {
        // Only Yes passes the whole watchedItems list to the presenter. No just closes the dialog.
        new AlertDialog.Builder(getContext())
            .setMessage(getString(R.string.category_unwatch_watching_items))
            .setNegativeButton(R.string.global_no, null)
            .setPositiveButton(R.string.global_yes, (dialogInterface, dialogId) -> onUnwatchConfirmed(watchedItems, dialogInterface, dialogId)).show();

    }

    @Override
    public void updateItemAdStash(ItemAdStash itemAdStash) {
        // Posted to the grid so the stash is applied after any layout already pending.
        recyclerView.post(() -> onItemsLoaded(itemAdStash));
    }

    @OnClick(R.id.category_items_add_item_button)
    public void onClickAddItem(View v) {
        presenter.onNewItemClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments from either factory. Keys that factory didn't set come back null.
        Category category = (Category) getArguments().getSerializable("extraCategory");
        Filter filter = (Filter) getArguments().getSerializable("filter");
        String searchQuery = getArguments().getString("query");
        Community community = (Community) getArguments().getSerializable("community");
        String communityId = getArguments().getString("communityId");
        String categoryPath = getArguments().getString("categoryPath");
        // A null category means the community factory was used, so the presenter is built from
        // communityId, categoryPath and filter.
        if (category == null) {
            presenter = new CategoryItemsPresenter(communityId, categoryPath, filter);
        } else {
            presenter = new CategoryItemsPresenter(category, filter, searchQuery, community, communityId);
        }
        ((BaseActivity) getActivity()).getActivityComponent().injectCategoryItemsPresenter(presenter);
        ((BaseActivity) getActivity()).getPresenterRegistry().register(presenter);
        // Without this call onCreateOptionsMenu would not run, and the search view, filter and
        // sort menu would never be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_category, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        if (searchMenuItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            searchView.setQueryHint(getString(R.string.actionbar_search));
            ImageView searchButton = searchView.findViewById(R.id.search_button);
            searchButton.setImageResource(R.drawable.ic_actionbar_search);
            // A long press on the search icon shows its label as a small toast next to the icon.
            searchButton.setOnLongClickListener(view1 -> onSearchLongClick(searchButton, view1));
            SearchViewHelper searchViewHelper = new SearchViewHelper(getContext());
            searchViewHelper.attach(searchView, this::onSearchQuerySubmitted);
            String queryText = getArguments().getString("query");
            // With a query argument, the search view opens expanded and is filled without
            // submitting, and focus is cleared so the keyboard stays closed. Only in this case
            // does closing the search finish the activity.
            if (!TextUtils.isEmpty(queryText)) {
                searchView.setIconified(false);
                searchView.setQuery(queryText, false);
                searchView.clearFocus();
                searchView.setOnCloseListener(this::onSearchClosed);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    // Queries shorter than the minimum length from the integer resource get a
                    // toast instead of a search. Returning true marks the submit as handled either
                    // way.
                    if (query.length() < getResources().getInteger(R.integer.search_query_string_minimum_length)) {
                        Toast.makeText(HipYardApplication.getInstance().getApplicationContext(),
                                R.string.category_search_need_more_than_two_chars, Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.onSearch(query);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }
            });

            // Asks the presenter for the search history, which comes back through
            // updateRecentSearches into the suggestions adapter.
            presenter.refreshSearchHistory();
        }
    }

    private boolean onSearchClosed() {
        getActivity().finish();
        return true;
    }

    private void onSortOptionSelected(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.onSortChanged(which);
    }

    private void onFilterChosen(List<CategoryFilter> categoryFilters, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The tapped row index is used to look up the list, so it depends on the options and
        // filters lining up as described in showFilterOptions.
        CategoryFilter categoryFilter = categoryFilters.get(which);
        presenter.onFilterChanged(categoryFilter);
    }

    @Override
    public void onDestroyView() {
        // Pending delayed dialog callbacks are removed before the presenter is detached and super
        // runs, so no post dialog is added after the view is gone. The adapter is also unhooked
        // from the grid.
        recyclerView.setAdapter(null);
        dialogHandler.removeCallbacksAndMessages(null);
        presenter.detachView();
        searchView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filter and sort are handled by the presenter, and Home finishes the activity. Any other
        // item goes to super.
        int i = item.getItemId();
        if (i == R.id.menu_filter) {
            presenter.onFilterClick();
            return true;
        } else if (i == R.id.menu_sort) {
            presenter.onSortClick();
            return true;
        } else if (i == android.R.id.home) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // The presenter is paused before super and resumed after super, in mirror order.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state into the same Bundle that onViewCreated later hands back
        // through attachView.
        presenter.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        retryOrEmptyText.setVisibility(View.INVISIBLE);
        adapter = new CategoryItemsAdapter(this);

        // The number of columns comes from an integer resource. Each cell takes one span unless
        // the lookup below gives it more.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_num_columns_portrait));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // view type 15 spans two columns
                if (viewType == 15) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshLayoutUtil.setup(swipeToRefreshLayout);
        // The adapter, layout manager and refresh listener are set up before the presenter is
        // attached, so any calls it makes on attach find them ready.
        presenter.attachView(savedInstanceState, this);
        coachTipFollow.setButtonOnClickListener(this::onCoachTipButtonClick);
    }

    @Override
    public void onItemsAvailable() {
        // Posted so the jump to the top runs after the newly available items have been laid out.
        recyclerView.post(this::scrollGridToTop);
    }

    private void moveAddButtonForAd(final boolean isPresent) {
        // When an ad is present, the add button moves up by the banner height (negative
        // translation). Otherwise it returns to its resting position at 0.
        final float dx = isPresent ? -getResources().getDimension(R.dimen.ads_smart_banner_height) : 0;
        addItemButton.setTranslationY(dx);
    }

    private boolean onSearchLongClick(ImageView searchButton, View v) {
        MenuItemToast.make(getActivity(), getString(R.string.actionbar_search), searchButton).show();
        return true;
    }

    private Boolean onSearchQuerySubmitted(String query) {
        String searchTerm = query;
        searchView.setQuery(searchTerm, false);
        presenter.onSearch(searchTerm);
        return true;
    }

    private void onFollowClick(View v) {
        // The toggle is sent only while the activity is alive, but the button is disabled in every
        // case until setControlsEnabled runs again.
        if (getActivity() != null && !getActivity().isFinishing()) {
            presenter.onFollowToggle();
        }
        followButton.setEnabled(false);
    }

    private void updateFollowButton(boolean following) {
        if (followButton == null) {
            return;
        }
        // The selected state, along with the label, is what tells the following and not-following
        // states apart.
        if (following) {
            followButton.setText(R.string.category_items_unfollow);
            followButton.setSelected(true);
        } else {
            followButton.setText(R.string.category_items_follow);
            followButton.setSelected(false);
        }
    }

    private void onRetryClick(View v) {
        // Hides the retry text and lets pagination load again.
        retryOrEmptyText.setVisibility(View.INVISIBLE);
        retryOrEmptyText.setOnClickListener(null);
        if (paginate != null) {
            paginate.setHasMoreDataToLoad(true);
        }
    }

    private void onCoachTipButtonClick(View v) {
        presenter.onCoachTipButtonClicked();
    }

    /**
     * Runs from updateItemAdStash on the grid's queue. It hides the empty-grid text, replaces the
     * stash in the adapter and stops the spinner if the layout is still bound.
     */
    private void onItemsLoaded(ItemAdStash itemAdStash) {
        setFollowVisible(false);
        adapter.setItemAdStash(itemAdStash);
        if (swipeToRefreshLayout != null) {
            swipeToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadAd(final AdManagerAdRequest adRequest) {
        // The add button is moved on every call, but only the first call builds and loads the
        // banner. Later calls ignore adRequest.
        moveAddButtonForAd(true);
        if (adRequested) return;
        adRequested = true;
        adView = new AdManagerAdView(requireContext());
        adView.setAdUnitId(getString(R.string.banner_ad_unit_category_bottom));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The ad size is worked out from the container after the ad view has been added to it.
        adView.setAdSizes(ViewHelper.getAdSize(requireActivity(), adContainerView));
        // The container is hidden with GONE when loading fails and shown when loading succeeds.
        // Both steps check for null in case the view has been unbound.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (adContainerView != null) {
                    adContainerView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adContainerView != null) {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            }
        });
        adView.loadAd(adRequest);
    }

    private void showItemActionsDialog(Item item) {

        // The labels come from each action's toString, in list order, so the tapped index matches
        // the same action. An empty list shows no dialog.
        final List<ItemMetaStatus.ItemAction> itemActionList = ItemMetaStatus.getActions(item);
        if (itemActionList.size() > 0) {

            String[] itemActions = new String[itemActionList.size()];
            for (int i = 0; i < itemActionList.size(); i++) {
                itemActions[i] = itemActionList.get(i).toString();
            }

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setItems(itemActions, (dialog, which) -> onItemActionSelected(itemActionList, item, dialog, which))
                    .create();
            alertDialog.show();
        }
    }

    private void onItemActionSelected(List<ItemMetaStatus.ItemAction> itemActionList, Item item, DialogInterface dialog, int which) {
        ItemMetaStatus.ItemAction itemAction = itemActionList.get(which);
        // Only WATCH and UNWATCH are sent to the presenter. Any other action does nothing here.
        switch (itemAction) {
            case WATCH:
                presenter.watchItem(item);
                break;
            case UNWATCH:
                presenter.unwatchItem(item);
                break;
        }

    }

    private void onUnwatchConfirmed(List<Item> watchedItems, DialogInterface dialogInterface, int dialogId) {
        presenter.unwatchItems(watchedItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Request code 100 comes from startFetching and 696 comes from
        // showHeader.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int topIndex = ItemActivity.getIndexFromIntent(data);
            presenter.onReturnedFromItem(topIndex);
        } else if (requestCode == 696 && resultCode == Activity.RESULT_OK) {
            presenter.onItemsPosted();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the whole list through the presenter.
        presenter.reload();
    }

    @Override
    public void showItemDeleted(String itemId) {
        // Removes the item from the adapter by its id rather than by its position.
        adapter.deleteItem(itemId);
    }

    public void onEmptyAddItem() {
        // Has the same effect as the add button, starting the new-item flow in the presenter.
        presenter.onNewItemClick();
    }

}

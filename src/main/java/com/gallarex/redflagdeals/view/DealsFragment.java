/*
 * Loading runs in two stages: onLoadMore first asks the service for the city and province of the
 * community's coordinates, then fetches pages of deals for them. Paginate calls onLoadMore as the
 * list nears its end and is held back by isLoading and hasLoadedAllItems. The shared fields
 * loading, nextPage, hasMore, city and province are reset by onRefresh, which serves swipe, retry
 * and a community change alike. Every request joins one CompositeDisposable that is cleared on
 * refresh and view destruction. Results arrive on the main thread, where showResult and onError
 * choose among the list, the empty view, the retry view and a snackbar.
 */
package com.gallarex.redflagdeals.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallarex.application.ApplicationComponent;
import com.gallarex.application.ApplicationModule;
import com.gallarex.feed.view.FeedScrollListener;
import com.gallarex.model.Community;
import com.gallarex.model.response.Deal;
import com.gallarex.model.response.DealsResponse;
import com.gallarex.redflagdeals.api.RedFlagDealsClient;
import com.gallarex.redflagdeals.api.RedFlagDealsService;
import com.gallarex.redflagdeals.dealdetail.DealDetailActivity;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentDealsBinding;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.util.SwipeRefreshLayoutUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The community home's deals page: the deals service's latest offers for the community's city,
 * newest first, a page at a time as the member scrolls. The service first places the community's
 * point in a city and province. A tap opens the deal.
 */
public class DealsFragment extends Fragment implements DealsAdapter.Callback, Paginate.Callbacks,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key for the community id in the arguments.
     */
    private static final String ARG_COMMUNITY_ID = "communityId";

    private FragmentDealsBinding binding;
    private DealsAdapter adapter;
    /**
     * Built once per fragment in onCreate, with the application context.
     */
    private RedFlagDealsService dealsService;
    private UserStore userStore;
    /**
     * clear rather than dispose is used on it, so it keeps taking new requests after a refresh.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    private Paginate paginate;

    private String communityId;
    /**
     * Null until the location answer arrives; a null city is what makes onLoadMore fetch the
     * location first.
     */
    @Nullable
    private String city;
    @Nullable
    private String province;
    /** The service's pages start at 1. */
    private int nextPage = 1;
    /**
     * True while a request is pending; onLoadMore returns early then and Paginate sees it through
     * isLoading.
     */
    private boolean loading;
    /**
     * False stops Paginate; it is set after the last page, an empty page, a failure or a community
     * mismatch.
     */
    private boolean hasMore = true;

    public static DealsFragment newInstance(String communityId) {
        DealsFragment fragment = new DealsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMUNITY_ID, communityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null without arguments, and loadLocation then accepts any current community.
        communityId = getArguments() != null ? getArguments().getString(ARG_COMMUNITY_ID) : null;
        ApplicationComponent component = HipYardApplication.getInstance().getApplicationComponent();
        userStore = component.getUserStore();
        dealsService = RedFlagDealsClient.create(component.getBuildContext(), requireContext().getApplicationContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentDealsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new DealsAdapter(this);
        // Gives the adapter the app's default PrettyTime.
        DealsAdapter_MembersInjector.injectPrettyTime(adapter, ApplicationModule.provideDefaultPrettyTime());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        int margin = getResources().getDimensionPixelSize(R.dimen.global_margin_small_medium);
        // The button starts shifted up by a small component's height plus the margin.
        binding.goBackToTopButton.setTranslationY(-(getResources().getDimension(R.dimen.global_component_height_small) + margin));
        binding.recyclerView.addOnScrollListener(new FeedScrollListener(binding.goBackToTopButton, margin,
                binding.swipeRefreshLayout));
        binding.goBackToTopButton.setOnClickListener(v -> binding.recyclerView.smoothScrollToPosition(0));

        SwipeRefreshLayoutUtil.setup(binding.swipeRefreshLayout);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Retry runs the same full reset as a swipe.
        binding.retryContentBinding.networkFailureRetryBtn.setOnClickListener(v -> onRefresh());

        // With a threshold of 5, Paginate asks for more when the list scrolls within five items of
        // its end.
        paginate = Paginate.with(binding.recyclerView, this)
                .setLoadingTriggerThreshold(5)
                .build();
    }

    @Override
    public void onDestroyView() {
        // Pending answers are dropped, and loading is reset so a new view can start loading.
        disposables.clear();
        loading = false;
        if (paginate != null) {
            paginate.unbind();
            paginate = null;
        }
        binding.recyclerView.clearOnScrollListeners();
        // onLoadMore and every result handler check for this null, so late answers leave the view
        // alone.
        binding = null;
        super.onDestroyView();
    }

    /** The page now shows another community's deals. */
    public void setCommunity(Community community) {
        // A null community or the same id changes nothing; only a different id reloads.
        if (community != null && !community.getId().equals(communityId)) {
            communityId = community.getId();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Pending requests are dropped first, so a late answer for the old community can't append
        // to the new list.
        disposables.clear();
        loading = false;
        // Clearing the city forces a fresh location lookup.
        city = null;
        province = null;
        nextPage = 1;
        hasMore = true;
        // Before the view exists there is no adapter, and onLoadMore then returns because binding
        // is null.
        if (adapter != null) {
            adapter.clear();
        }
        onLoadMore();
    }

    // ---- Paging -------------------------------------------------------------------------------

    @Override
    public void onLoadMore() {
        if (loading || binding == null) {
            return;
        }
        // The first call after a reset resolves the location; later calls fetch nextPage.
        if (city == null) {
            loadLocation();
        } else {
            loadPage(nextPage);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    private void loadLocation() {
        Community community = userStore.getCurrentCommunity();
        // Nothing loads when no community is current or it is not this page's. For example, id "a"
        // with current community "b" ends paging and shows the empty view.
        if (community == null || (communityId != null && !communityId.equals(community.getId()))) {
            hasMore = false;
            showResult();
            return;
        }
        // Coordinates come from the location object when present, else from the community's own
        // fields.
        double latitude = community.getLocation() != null ? community.getLocation().getLatitude() : community.getLatitude();
        double longitude = community.getLocation() != null ? community.getLocation().getLongitude() : community.getLongitude();
        loading = true;
        disposables.add(dealsService.fetchLocation(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    // loading is cleared here and set again at once by loadPage.
                    loading = false;
                    city = location.getCity();
                    province = location.getProvince();
                    // Always page 1, which is also what onRefresh left in nextPage.
                    loadPage(1);
                }, this::onError));
    }

    private void loadPage(final int page) {
        loading = true;
        disposables.add(dealsService.fetchDeals(city, province, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onPageLoaded(page, response), this::onError));
    }

    private void onPageLoaded(int page, DealsResponse response) {
        loading = false;
        // Page 1 leaves nextPage at 2.
        nextPage = page + 1;
        // Paging stops when the service reports no next page or returns no offers, even if it
        // still claims a next page.
        hasMore = response.hasNextPage() && !response.getOffers().isEmpty();
        // Paging state is kept even when the view is gone, and only the drawing is skipped.
        if (binding == null) {
            return;
        }
        adapter.appendDeals(response.getOffers());
        // The first page scrolls to the top so a refreshed list starts at its newest deal.
        if (page == 1) {
            binding.recyclerView.scrollToPosition(0);
        }
        showResult();
    }

    private void showResult() {
        if (binding == null) {
            return;
        }
        binding.swipeRefreshLayout.setRefreshing(false);
        binding.retryContentBinding.root.setVisibility(View.GONE);
        // An empty adapter shows the empty view instead of the list.
        boolean empty = adapter.getItemCount() == 0;
        binding.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void onError(Throwable throwable) {
        loading = false;
        // A failure stops paging until onRefresh resets hasMore.
        hasMore = false;
        Timber.d(throwable, "Deals could not be loaded");
        if (binding == null) {
            return;
        }
        binding.swipeRefreshLayout.setRefreshing(false);
        // Deals already shown stay, with a short snackbar; with none, the retry view replaces the
        // list.
        if (adapter.getItemCount() > 0) {
            BaseActivity.showSnackbar(getView(), getString(R.string.feed_deals_fetching_fail), Snackbar.LENGTH_SHORT);
        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.retryContentBinding.failureMessageAndType.setText(R.string.feed_deals_fetching_fail);
            binding.retryContentBinding.root.setVisibility(View.VISIBLE);
        }
    }

    // ---- Cards --------------------------------------------------------------------------------

    @Override
    public void onDealClicked(Deal deal) {
        // The whole deal goes to DealDetailActivity as an extra.
        Intent intent = new Intent(requireContext(), DealDetailActivity.class);
        intent.putExtra(DealDetailActivity.extraDeal, deal);
        startActivity(intent);
    }
}

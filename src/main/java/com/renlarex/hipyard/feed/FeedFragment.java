/*
 * Shows a community's item feed in a two-column grid with paging, pull-to-refresh, floating action
 * buttons and a retry view, acting as the view for a FeedPresenter and a FeedDialogPresenter. On
 * view creation it builds the adapter and layout, registers on the event bus and fetches the
 * community; a successful fetch clears and reloads the feed, and the presenter then pushes data
 * back through the FeedView methods. EventBus events about edited, added, uploading or
 * transaction-updated items patch the adapter in place, and a needsRefresh flag defers the redraw
 * of visible rows until the fragment resumes. The hosting context must implement Callbacks and be
 * a BaseActivity.
 */
package com.renlarex.hipyard.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.GallaRexInformationDialogFragment;
import com.renlarex.hipyard.community.CommunitiesActivity;
import com.renlarex.hipyard.community.MembershipStatusChangeEvent;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.service.PostingService;
import com.renlarex.hipyard.service.UploadingStatusObject;
import com.renlarex.hipyard.util.SwipeRefreshLayoutUtil;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.paginate.Paginate;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.community.admin.view.AdminCommunicationDialogFragment;
import com.gallarex.community.view.CommunityDetailsActivity;
import com.gallarex.feed.presenter.FeedDialogPresenter;
import com.gallarex.feed.presenter.FeedPresenter;
import com.gallarex.feed.view.AdminTipsViewHolder;
import com.gallarex.feed.view.FeedAdapter;
import com.gallarex.feed.view.FeedDialogView;
import com.gallarex.feed.view.FeedScrollListener;
import com.gallarex.feed.view.FeedView;
import com.gallarex.feed.view.PopularItemsViewHolder;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.NewItem;
import com.gallarex.model.PublicStore;
import com.gallarex.model.response.MaxsoldSale;
import com.gallarex.model.response.MembershipResponse;
import com.gallarex.onboarding.view.PrioritizedCategoriesActivity;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.publicstore.view.PublicStoreNearbyDialog;
import com.gallarex.settings.view.VacationDialogFragment;
import com.gallarex.transaction.event.TransactionUpdatedEvent;
import com.gallarex.transaction.grouplist.view.TransactionsActivity;
import com.gallarex.view.BaseActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Forwards most user actions to the presenters and turns their calls back into view, dialog and
 * navigation changes, so the state it keeps itself is limited to the community id, paging, the
 * fetch subscription and the refresh flag.
 */
public class FeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        FeedAdapter.FeedAdapterCallback, FeedDialogView, VacationDialogFragment.VacationDialogCallback,
        PublicStoreNearbyDialog.PublicStoreNearbyDialogCallback, FeedView {

    /**
     * Names the community id both in the creation arguments and in the saved instance state, so
     * restoreCommunityId can read whichever of the two is present.
     */
    private static final String KEY_COMMUNITY_ID = "communityId";

    @Inject
    UserStore userStore;

    @Inject
    EventBus eventBus;

    @Inject
    EventTracker eventTracker;

    @BindView(R.id.fragment_feed_adapter_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab_popular_items)
    ExtendedFloatingActionButton popularItemFab;
    @BindView(R.id.fab)
    ExtendedFloatingActionButton floatingActionButton;
    @BindView(R.id.fab_customize_feed)
    ExtendedFloatingActionButton customizeFeedFab;
    @BindView(R.id.fab_buttons_container)
    RelativeLayout fabButtonsContainer;
    @BindView(R.id.fragment_feed_retry_content)
    LinearLayout retryContent;
    @BindView(R.id.failure_message_and_type)
    TextView failedLoadingText;
    @BindView(R.id.fragment_feed_go_back_to_top)
    Button quickReturnView;
    @BindView(R.id.fragment_feed_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fragment_feed_community_status)
    TextView feedCommunityStatus;
    /**
     * Created in onViewCreated, so it is null before the view exists; the event handlers and
     * resetAndFetchCommunity check for that.
     */
    private FeedAdapter feedAdapter;
    private Unbinder unbinder;
    /**
     * Set when an event changes adapter data while the fragment is not resumed; onResume then
     * rebinds the visible rows and clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Built once per view by showFeedList and unbound and nulled in onDestroyView, so a recreated
     * view gets a fresh paginator.
     */
    private Paginate paginate;
    /**
     * Host from onAttach, cleared in onDetach; onPostingFinished returns early when it is null.
     */
    private Callbacks callbacks;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    private Animation fabRotateClockAnimation;
    private Animation fabRotateAntiClockAnimation;

    /**
     * Created in onCreate and registered with the activity's presenter registry, so it outlives a
     * view that is destroyed and rebuilt.
     */
    private FeedPresenter feedPresenter;
    /**
     * Created anew in each onViewCreated, unlike feedPresenter, and detached in onDestroyView.
     */
    private FeedDialogPresenter feedDialogPresenter;
    /**
     * May stay null until fetchCommunity or onCreate's fallback fills it from the user's current
     * community.
     */
    private String communityId;
    /**
     * Kept so onDestroyView can dispose a community fetch still in flight.
     */
    private DisposableSingleObserver communityObserver;

    /**
     * Bound as the negative-button listener of the admin dialog, whose button is labeled with the
     * help string, so pressing it reports a help request to the presenter.
     */
    private void onAdminDialogConfirmed(AdminCommunicationDialogFragment dialog) {
        feedPresenter.onAdminHelpClicked();
    }

    /**
     * showFeedList asks the presenter to refresh from the first page, then the adapter drops its
     * items, state and cache, so rows from the previous load are cleared in the same step.
     */
    private void reloadFeed() {
        showFeedList();
        resetFeedAdapter();
    }

    /**
     * Hides both the list and the retry view and disables pull-to-refresh while the community
     * loads; onFeedLoaded enables it again. With no id and no community on the user, it opens the
     * community picker and finishes the activity instead of fetching.
     */
    private void fetchCommunity() {
        swipeRefreshLayout.setEnabled(false);
        retryContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        Single single;
        if (communityId == null) {
            if (!userStore.hasCommunity()) {
                startActivity(CommunitiesActivity.createIntent(getActivity(), false));
                requireActivity().finish();
                return;
            }
            String primaryCommunityId = userStore.getCurrentCommunity().getId();
            single = GallaRexApi.getInstance().getCommunity(primaryCommunityId);
            // Stored before the request completes, so a retry or a saved state that comes before
            // the response keeps the primary community.
            communityId = primaryCommunityId;
        } else {
            single = GallaRexApi.getInstance().getCommunity(communityId);
        }

        // doAfterTerminate shows the main button after either onSuccess or onError has run, so it
        // appears whether or not the fetch succeeded.
        communityObserver = (DisposableSingleObserver) single
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::showFloatingActionButton)
                .subscribeWith(new DisposableSingleObserver<Community>() {
                    @Override
                    public void onSuccess(Community community) {
                        // The server's id replaces the requested one before it becomes the app's
                        // current community and is passed to the presenter.
                        communityId = community.getId();
                        HipYardApplication.getInstance().setCurrentCommunity(community);
                        // Reloads the feed before the presenter hears about the community, so the
                        // refresh request is made against an emptied adapter.
                        reloadFeed();
                        feedPresenter.onCommunityLoaded(communityId);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure only the retry view is shown; its button calls retry, which
                        // refreshes through the presenter rather than fetching the community
                        // again.
                        swipeRefreshLayout.setRefreshing(false);
                        retryContent.setVisibility(View.VISIBLE);
                        failedLoadingText.setText(getResources().getString(R.string.feed_fetching_fail));
                    }
                });
    }

    private void showFloatingActionButton() {
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * A saved state takes priority over the creation arguments; if neither carries an id, the
     * field keeps its value and onCreate may fall back to the current community.
     */
    private void restoreCommunityId(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            communityId = savedInstanceState.getString(KEY_COMMUNITY_ID);
        } else {
            if (getArguments() == null) {
                return;
            }
            communityId = getArguments().getString(KEY_COMMUNITY_ID);
        }
    }

    /**
     * Returns an empty string when the sale is null or its auction id is zero or negative, and
     * openMaxsoldSale treats the empty string as a failure. For auction id 1234 the path becomes
     * auction/1234/bidgallery, followed by the tracking query parameters and auctionId=1234;
     * Uri.Builder encodes each segment and parameter.
     */
    private static String buildMaxsoldUrl(@Nullable MaxsoldSale maxsoldSale) {
        if (maxsoldSale == null || maxsoldSale.getAmAuctionId() <= 0) {
            return "";
        }
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority("maxsold.com");
            builder.appendPath("auction")
                    .appendPath(String.valueOf(maxsoldSale.getAmAuctionId()))
                    .appendPath("bidgallery");

            builder.appendQueryParameter("utm_campaign", "vs-feed-maxsold-sale")
                    .appendQueryParameter("utm_source", "shopapp-android")
                    .appendQueryParameter("utm_medium", "app")
                    .appendQueryParameter("app_version", "4.7.10")
                    .appendQueryParameter("auctionId", String.valueOf(maxsoldSale.getAmAuctionId()))
                    .appendQueryParameter("utm_content", "sale-card");

            return builder.build().toString();
        } catch (UnsupportedOperationException e) {
            String path = String.join("/", "auction", Integer.toString(maxsoldSale.getAmAuctionId()), "bidgallery");
            Timber.e(e, "Failed to build Maxsold URL for auctionId=%s with path=%s", maxsoldSale.getAmAuctionId(), path);
            return "";
        }
    }

    /**
     * Shifts the back-to-top button upward by the sum of the small component height and the
     * small-medium margin, placing it above its laid-out position; scrollToTop and onFeedLoaded
     * call this again to put it back.
     */
    private void positionQuickReturnView() {
        float quickReturnOffset = getResources().getDimension(R.dimen.global_component_height_small)
                + getResources().getDimension(R.dimen.global_margin_small_medium);
        quickReturnView.setTranslationY(-quickReturnOffset);
    }

    /**
     * Does nothing before the view exists, because the adapter is only built in onViewCreated.
     */
    private void resetAndFetchCommunity() {
        if (feedAdapter != null) {
            feedAdapter.clearItems();
            fetchCommunity();
        }
    }

    /**
     * Any failure to cast the host is rethrown as a ClassCastException whose message names the
     * host class and the interface it must implement.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            callbacks = (Callbacks) context;
        } catch (Exception ex) {
            throw new ClassCastException(context.getClass().getSimpleName()
                    + " must implement FeedFragment.Callbacks interface");
        }
    }

    /**
     * The id may be null; onCreate then falls back to the user's current community when one
     * exists.
     */
    public static FeedFragment newInstance(String communityId) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putString(KEY_COMMUNITY_ID, communityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is restored first, but the fallback to the current community must wait until
     * injection has supplied userStore. The presenter is built with the id that results, which can
     * still be null when the user has no community, and the activity must be a BaseActivity to
     * inject and register it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreCommunityId(savedInstanceState);

        HipYardApplication.getInstance().getApplicationComponent().injectFeedFragment(this);

        if (TextUtils.isEmpty(communityId) && userStore.hasCommunity()) {
            // Pick the primary community if ID is missing
            communityId = userStore.getCurrentCommunity().getId();
        }

        feedPresenter = new FeedPresenter(communityId);
        ((BaseActivity) requireActivity()).getActivityComponent().injectFeedPresenter(feedPresenter);
        ((BaseActivity) requireActivity()).getPresenterRegistry().register(feedPresenter);
        // The four animations are loaded once here and reused by the floating-button methods for
        // every show and hide.
        fabCloseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        fabOpenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        fabRotateClockAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_rotate_clock);
        fabRotateAntiClockAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_rotate_anticlock);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding ties the @BindView fields to this root view, and unbinder releases them again in
        // onDestroyView.
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Detaches the adapter first, then the presenters, disposes any community fetch still pending,
     * removes scroll and paging listeners, unbinds the views and leaves the event bus, so no
     * callback or event reaches views that are gone.
     */
    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        super.onDestroyView();
        feedPresenter.detachView();
        feedDialogPresenter.detachView();
        if (communityObserver != null && !communityObserver.isDisposed()) {
            communityObserver.dispose();
        }
        recyclerView.clearOnScrollListeners();
        if (paginate != null) {
            paginate.unbind();
            paginate = null;
        }
        unbinder.unbind();
        eventBus.unregister(this);
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    /**
     * Runs on the main thread; a deletion removes the row by id, any other edit replaces the item.
     * When the fragment is paused, the visible rows are marked for a redraw on resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemUpdatedEvent event) {
        if (feedAdapter != null) {
            if (event.getEditResult().isItemDeleted()) {
                feedAdapter.removeItem(event.getEditResult().getDeleteItemId());
            } else {
                feedAdapter.updateItem(event.getEditResult().getUpdatedItem());
            }
            if (!isResumed()) {
                needsRefresh = true;
            }
        }
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        feedPresenter.onFabClicked();
    }

    @Override
    public void onPause() {
        feedPresenter.onPause();
        super.onPause();
    }

    @OnClick(R.id.fab_popular_items)
    public void onPopularItemsFabClick() {
        feedPresenter.onPopularItemsFabClicked();
    }

    /**
     * Rebinds only the rows on screen: if the first visible position is 3 and the last is 7, the
     * count is 7 - 3 + 1 = 5 and positions 3 through 7 are redrawn. The cast assumes the grid
     * manager set in onViewCreated, which extends LinearLayoutManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            int currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int visibleHeader = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int visibleCount = (visibleHeader - currentPosition) + 1;
            feedAdapter.notifyItemRangeChanged(currentPosition, visibleCount);
            needsRefresh = false;
        }

        feedPresenter.onResume();
    }

    /**
     * Attaches the presenter to this view before anything else, then builds the adapter, dialog
     * presenter, grid and listeners, and only registers on the event bus and starts the community
     * fetch once all of these exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedPresenter.onViewCreated(savedInstanceState, this);

        positionQuickReturnView();
        quickReturnView.setOnClickListener(this::onQuickReturnClick);

        // Each popular-items callback from the adapter is forwarded unchanged to the presenter,
        // along with the item when there is one.
        feedAdapter = new FeedAdapter(this, new ItemAdStash(), new PopularItemsViewHolder.PopularItemsCallback() {
            @Override
            public void onPopularItemClicked(Item item) {
                feedPresenter.onPopularItemClicked(item);
            }

            @Override
            public void onPopularItemActionClicked(Item item) {
                feedPresenter.onPopularItemActionClicked(item);
            }

            @Override
            public void onSeeAllPopularItemsClicked() {
                feedPresenter.onSeeAllPopularItemsClicked();
            }

            @Override
            public void onPopularItemsDismissed() {
                feedPresenter.onPopularItemsDismissed();
            }

            @Override
            public void onPopularItemsDisabled() {
                feedPresenter.onPopularItemsDisabled();
            }
        });

        // The admin tips card reports being shown, dismissed, clicked at a position or expanded,
        // and each report goes straight to the presenter.
        feedAdapter.setAdminTipsListener(new AdminTipsViewHolder.Listener() {
            @Override
            public void onAdminTipsDismissed() {
                feedPresenter.onAdminTipsDismissed();
            }

            @Override
            public void onAdminTipClicked(int position) {
                feedPresenter.onAdminTipClicked(position);
            }

            @Override
            public void onAdminTipsShown() {
                feedPresenter.onAdminTipsShown();
            }

            @Override
            public void onViewMoreClicked() {
                feedPresenter.onAdminTipsViewMoreClicked();
            }
        });

        // The reminder threshold comes from an integer resource; dialogs are checked right after
        // attaching, so any due dialog can appear as soon as the view opens.
        feedDialogPresenter = new FeedDialogPresenter(this, getResources().getInteger(R.integer.vacation_responder_on_reminder_threshold));
        HipYardApplication.getInstance().getApplicationComponent().injectFeedDialogPresenter(feedDialogPresenter);
        feedDialogPresenter.attachView(savedInstanceState, this);
        feedDialogPresenter.checkDialogs();

        // Two columns: a row spans both unless the lookup below returns 1 for it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position the adapter cannot resolve, such as one removed during layout, falls
                // back to the full width of 2 instead of crashing the layout pass.
                try {
                    int viewType = feedAdapter.getItemViewType(position);
                    // Only view type 67 takes a single column; everything else spans the full row
                    return viewType == 67 ? 1 : 2;
                } catch (IndexOutOfBoundsException ex) {
                    return 2;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(feedAdapter);
        // The scroll listener gets the back-to-top button, a pixel margin, the refresh layout and
        // the button container, so scrolling can move and toggle them.
        recyclerView.addOnScrollListener(new FeedScrollListener(quickReturnView,
                getResources().getDimensionPixelSize(R.dimen.global_margin_small_medium),
                swipeRefreshLayout, fabButtonsContainer));

        SwipeRefreshLayoutUtil.setup(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists; it precedes the fetch so uploads or edits posted during loading are not missed.
        eventBus.register(this);
        fetchCommunity();

        view.setFocusableInTouchMode(true);
    }

    /**
     * The retry button only asks the presenter for the first page again; it does not repeat the
     * community fetch.
     */
    @OnClick(R.id.network_failure_retry_btn)
    public void retry() {
        showFeedList();
    }

    /**
     * The feed loads again from its first page. The first call for a list also attaches paging to
     * it with the presenter as its callbacks, so more items load 6 rows before the end.
     */
    private void showFeedList() {
        retryContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        feedPresenter.refresh();
        if (paginate == null) {
            paginate = Paginate.with(recyclerView, feedPresenter)
                    .setLoadingTriggerThreshold(6)
                    .build();
        }
    }

    /**
     * No feed item can ever be selected in this fragment.
     */
    @Override
    public boolean isItemSelectable(Item item) {
        return false;
    }

    /**
     * Ignored once the fragment is detached; otherwise it tells the host and the presenter, then
     * redraws progress from the service's shared static upload status.
     */
    @Override
    public void onPostingFinished() {
        if (callbacks == null) {
            return;
        }
        callbacks.onPostingFinished();
        feedPresenter.onPostingFinished();
        updateUploadingItems(PostingService.uploadingStatus);
    }

    @Override
    public void startPostingItems(NewItem newItem, List items) {
        PostingService.cancelUpload(newItem, items);
    }

    /**
     * A community with the same id is ignored. Otherwise the adapter is cleared, the presenter
     * gets the new id and resets before the feed reloads, and no network fetch of the community is
     * made, unlike fetchCommunity.
     */
    public void onCommunityChanged(Community newCommunity) {
        if (!newCommunity.getId()
                .equals(communityId)) {
            feedAdapter.clearItems();
            communityId = newCommunity.getId();
            feedPresenter.setCommunityId(communityId);
            feedPresenter.reset();
            reloadFeed();
            feedPresenter.onCommunityLoaded(newCommunity.getId());
        }
    }

    /**
     * Pull-to-refresh reloads the community, and the feed reloads only if that fetch succeeds.
     */
    @Override
    public void onRefresh() {
        fetchCommunity();
    }

    @Override
    public void clearFeedAdapterCache() {
        feedAdapter.clearCache();
    }

    /**
     * A dialog already shown under the same tag is kept, so repeated calls never stack a second
     * copy.
     */
    @Override
    public void showAdminCommunicationDialog(String tag, String specialMessage) {
        FragmentManager fragmentManager = getChildFragmentManager();
        String dialogTag = AdminCommunicationDialogFragment.TAG;
        if (fragmentManager.findFragmentByTag(dialogTag) == null) {
            new AdminCommunicationDialogFragment.Builder(tag, specialMessage)
                    .setPositiveButtonText(R.string.button_ok)
                    .setNegativeButtonText(R.string.admin_button_help)
                    .setNegativeButtonListener(this::onAdminDialogConfirmed)
                    .build()
                    .show(getChildFragmentManager(), dialogTag);

        }
    }

    /**
     * Without a thread mode this runs on the thread that posted the event; the changed
     * transaction's item replaces its row, and a paused fragment defers the redraw of visible
     * rows.
     */
    @Subscribe
    public void onEvent(TransactionUpdatedEvent event){
        if (feedAdapter != null){
            feedAdapter.updateItem(event.getTransaction().item);
        }
        if (!isResumed()) {
            needsRefresh = true;
        }
    }

    /**
     * Drops the items, the adapter's state and its cache together, so the next load starts from an
     * empty adapter.
     */
    @Override
    public void resetFeedAdapter() {
        feedAdapter.clearItems();
        feedAdapter.resetState();
        feedAdapter.clearCache();
    }

    /**
     * Command 100 comes from showVacationDialog and turns the responder on; 110 comes from
     * showVacationConfirm and opens the transactions screen after telling the presenter. Any other
     * id is ignored.
     */
    @Override
    public void onVacationDialogAction(int commandId) {
        switch (commandId) {
            case 100:
                feedDialogPresenter.enableVacationResponder();
                break;
            case 110:
                feedDialogPresenter.onGoToTransactionsClicked();
                startActivity(TransactionsActivity.createIntent(getActivity()));
                break;
        }
    }

    /**
     * Only command 100 has an effect here.
     */
    @Override
    public void onReminderDialogAction(int commandId) {
        switch (commandId) {
            case 100:
                feedDialogPresenter.enableVacationResponderFromReminder();
                break;
        }
    }

    /**
     * The open is tracked before the link is built, so it is counted even when opening fails. An
     * empty URL or any exception while starting the view intent ends in the same error toast.
     */
    @Override
    public void openMaxsoldSale(MaxsoldSale sale) {
        final Context context = getContext();
        String urlToOpen = buildMaxsoldUrl(sale);
        eventTracker.trackMaxsoldSaleOpened(sale.getAmAuctionId());

        if (urlToOpen.isEmpty()) {
            Toast.makeText(context, R.string.maxsold_error_loading_item_details, Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                startActivity(intent);
            } catch (Exception e) {
                Timber.d(e, "Error loading maxsold URL: %s", urlToOpen);
                Toast.makeText(context, R.string.maxsold_error_loading_item_details, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records a click on a sale card as a plain named event, separate from the open tracked with
     * the auction id.
     */
    @Override
    public void trackMaxsoldSaleClick() {
        eventTracker.trackEvent("maxsold_feed_sale");
    }

    /**
     * This fragment is the dialog's callback, so choices made there come back through this class's
     * methods.
     */
    @Override
    public void showStoreDialog(PublicStore publicStore) {
        PublicStoreNearbyDialog.showDialog(getChildFragmentManager(), publicStore, this);
    }

    /**
     * If the user has no membership in the store's community, or the store is blocked, the dialog
     * presenter decides what to show; otherwise the store owner's profile opens directly.
     */
    public void onPublicStoreClicked(PublicStore publicStore) {
        if (userStore.getUser().findUserMembership(publicStore.communityId) == null
                || publicStore.isBlocked) {
            feedDialogPresenter.handlePublicStore(publicStore);
        } else {
            startActivity(UserProfileActivity.createIntent(requireActivity(), publicStore.userId));
        }
    }

    /**
     * The subscription is not stored, so destroying the view does not cancel it; onSuccess
     * therefore checks isAdded, and onError uses the application context, which stays valid after
     * detach. A duration of 0 equals Toast.LENGTH_SHORT.
     */
    @Override
    public void joinPublicStoreCommunity(PublicStore publicStore) {
        GallaRexApi.getInstance()
                .joinCommunity(publicStore.communityId, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MembershipResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Do nothing
                    }

                    @Override
                    public void onSuccess(MembershipResponse response) {
                        if (isAdded()) {
                            handleStoreJoined(publicStore);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(HipYardApplication.getInstance().getApplicationContext(),
                                        R.string.error_community_join_error, 0)
                                .show();
                    }
                });
    }

    /**
     * Without a thread mode this runs on the posting thread. The upload placeholder is removed
     * whether or not posting succeeded, the new item is added only on success, and the whole list
     * is then rebound.
     */
    @Subscribe
    public void onEvent(AddItemEvent addItemEvent) {
        feedAdapter.removeUploadingItem(addItemEvent.getNewItem());
        if (addItemEvent.isSuccess()) {
            Item item = addItemEvent.getItem();
            feedAdapter.addItem(item);
        }

        updateFeedAdapter();

        if (!isResumed()) {
            needsRefresh = true;
        }
    }

    /**
     * The presenter saves its own state first; the community id stored here is read back by
     * restoreCommunityId.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        feedPresenter.saveInstanceState(outState);
        outState.putString(KEY_COMMUNITY_ID, communityId);
    }

    private void onQuickReturnClick(View view) {
        feedPresenter.onQuickReturnClicked();
    }

    /**
     * Rebinds every row, not only the changed ones.
     */
    @Override
    public void updateFeedAdapter() {
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Both branches shrink the button; true shows the close icon, false shows the tune icon.
     */
    @Override
    public void updateFabMode(boolean b) {
        if (b) {
            floatingActionButton.setIconResource(R.drawable.ic_close);
            floatingActionButton.shrink();
        } else {
            floatingActionButton.setIconResource(R.drawable.ic_tune_vertical);
            hideFloatingActionButton();
        }
    }

    @Override
    public void hideFloatingActionButton() {
        floatingActionButton.shrink();
    }

    /**
     * From far down the list, say a first visible position of 30, it jumps to the top at once;
     * from 14 or less it scrolls smoothly. The back-to-top button is then shifted up out of sight
     * again.
     */
    @Override
    public void scrollToTop() {
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 14) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
        positionQuickReturnView();
    }

    /**
     * A null item is ignored; the literals -3, false and 5 are passed through to the item screen
     * unchanged.
     */
    @Override
    public void openItem(Item item) {
        if (item != null) {
            startActivity(ItemActivity.createIntentForItem(getActivity(), item, -3, false, 5));
        }
    }

    /**
     * Opens the item screen by its community id and identifier rather than passing the item
     * itself.
     */
    @Override
    public void openItemById(Item item) {
        startActivity(ItemActivity.createIntentForItemId(getActivity(), item.getCommunityId(),
                item.getIdentifier(), -3, false));
    }

    @Override
    public void showSignInDialog() {
        Toast.makeText(HipYardApplication.getInstance().getApplicationContext(),
                R.string.settings_vacation_responder_update_vacation_error, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onItemFavoriteToggled(Item item) {
        feedPresenter.toggleFavorite(item);
    }

    /**
     * The category list is opened for the fragment's current community with the ALL filter.
     */
    @Override
    public void openCategory(Category category) {
        startActivity(CategoryItemsActivity.createIntent(getActivity(), category, Filter.ALL, communityId));
    }

    @Override
    public void replaceFeedItems(List items) {
        feedAdapter.replaceItems(items);
    }

    @Override
    public void setFeedItems(List items) {
        feedAdapter.setItems(items);
    }

    /**
     * The animation starts before the visibility changes, and clickability follows visibility so a
     * hidden button cannot take taps.
     */
    @Override
    public void setCustomizeFeedFabVisible(boolean isVisible) {
        if (isVisible) {
            customizeFeedFab.startAnimation(fabOpenAnimation);
            customizeFeedFab.setVisibility(View.VISIBLE);
            customizeFeedFab.setClickable(true);
        } else {
            customizeFeedFab.startAnimation(fabCloseAnimation);
            customizeFeedFab.setVisibility(View.GONE);
            customizeFeedFab.setClickable(false);
        }
    }

    @OnClick(R.id.fab_customize_feed)
    public void onCustomizeFeedFabClick() {
        feedPresenter.onCustomizeFeedClicked();
    }

    @Override
    public void setPopularItemsFabText(@StringRes int textResId) {
        popularItemFab.setText(textResId);
    }

    @Override
    public void addPopularItems(List items) {
        feedAdapter.addPopularItems(items);
    }

    /**
     * Only animates; visibility is changed separately by setPopularItemsFabVisible.
     */
    @Override
    public void animatePopularItemsFab(boolean shouldAnimate) {
        if (shouldAnimate) {
            popularItemFab.startAnimation(fabOpenAnimation);
        } else {
            popularItemFab.startAnimation(fabCloseAnimation);
        }
    }

    @Override
    public void onFeedPageSelected(int index) {
        feedPresenter.onFeedPageSelected(index);
    }

    /**
     * Visibility and clickability change together, as with the customize button.
     */
    @Override
    public void setPopularItemsFabVisible(boolean isVisible) {
        if (isVisible) {
            popularItemFab.setVisibility(View.VISIBLE);
            popularItemFab.setClickable(true);
        } else {
            popularItemFab.setVisibility(View.GONE);
            popularItemFab.setClickable(false);
        }
    }

    /**
     * The details screen is opened with the fragment's communityId field and the literals 2 and
     * false.
     */
    @Override
    public void openCommunityDetails(String communityId) {
        startActivity(CommunityDetailsActivity.createIntent(getActivity(), this.communityId, 2, false));
    }

    /**
     * Re-enables pull-to-refresh, which fetchCommunity disabled, and stops its spinner before
     * handing the data to the adapter and rebinding all rows.
     */
    @Override
    public void onFeedLoaded(ItemAdStash feedItems) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        feedAdapter.setFeedData(feedItems);

        positionQuickReturnView();
        updateFeedAdapter();
    }

    @Override
    public void showFeedContent() {
        // Only shows the list: showFeedList would reload the first page, which calls this again.
        retryContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped once the fragment is detached. When rows are already shown, a snackbar reports the
     * failure and they stay; with an empty adapter the retry view replaces the list.
     */
    @Override
    public void showFeedLoadError() {
        if (!isAdded()) {
            return;
        }
        if (feedAdapter.getItemCount() > 0) {
            BaseActivity.showSnackbar(getView(), getString(R.string.feed_fetching_fail_other), -1);
        } else {
            retryContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failedLoadingText.setText(getResources().getString(R.string.feed_fetching_fail));
        }
    }

    /**
     * Opens the category settings with a slide-in transition that replaces the default animation.
     */
    @Override
    public void openPrioritizedCategories() {
        startActivity(PrioritizedCategoriesActivity.createIntent(getContext(), false));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_back_left);
    }

    /**
     * The id is shown as the dialog's message; command 100 returns through the callback's
     * onVacationDialogAction, and this dialog shares its tag with the confirm dialog.
     */
    @Override
    public void showVacationDialog(String id, VacationDialogFragment.VacationDialogCallback callbackDialog) {
        new VacationDialogFragment.Builder()
                .setCommandId(100)
                .setMessage(id)
                .setCallback(callbackDialog)
                .build().show(requireActivity().getSupportFragmentManager(), "VacationDialogFragment");
    }

    /**
     * Command 110 returns through the callback, where it opens the transactions screen.
     */
    @Override
    public void showVacationConfirm(VacationDialogFragment.VacationDialogCallback callbackDialog) {
        new VacationDialogFragment.Builder()
                .setCommandId(110)
                .setCallback(callbackDialog)
                .build().show(requireActivity().getSupportFragmentManager(), "VacationDialogFragment");
    }

    /**
     * Shows the blocked-store information dialog under the tag "TAG", the same tag the other two
     * information dialogs use.
     */
    @Override
    public void dismissDialog() {
        GallaRexInformationDialogFragment.showDialog(getChildFragmentManager(),
                "TAG",
                getString(R.string.public_store_blocked_title),
                getString(R.string.public_store_blocked_desc),
                true
        );
    }

    /**
     * Shows the access-denied store information dialog with the same tag and flag as the
     * blocked-store dialog.
     */
    @Override
    public void showRateDialog() {
        GallaRexInformationDialogFragment.showDialog(getChildFragmentManager(),
                "TAG",
                getString(R.string.public_store_denied_title),
                getString(R.string.public_store_denied_desc),
                true
        );
    }

    /**
     * The id is formatted into the title string; the description is fixed.
     */
    @Override
    public void showError(String id) {
        GallaRexInformationDialogFragment.showDialog(getChildFragmentManager(),
                "TAG",
                String.format(getString(R.string.public_store_too_far_title), id),
                getString(R.string.public_store_too_far_desc),
                true
        );
    }

    @Override
    public void reloadPresenterData() {
        feedPresenter.reloadData();
    }

    /**
     * The color argument is a resource id, resolved through the context, so the fragment must be
     * attached when this is called.
     */
    @Override
    public void showCommunityStatus(int titleRes, int colorRes) {
        feedCommunityStatus.setVisibility(View.VISIBLE);
        feedCommunityStatus.setText(titleRes);
        int color = ContextCompat.getColor(requireContext(), colorRes);
        feedCommunityStatus.setBackgroundColor(color);
    }

    @Override
    public void hideCommunityStatus() {
        feedCommunityStatus.setVisibility(View.GONE);
    }

    /**
     * Passes the current community id to the host, which handles the change of community.
     */
    @Override
    public void onCommunityChangeRequested() {
        callbacks.onCommunitySelected(communityId);
    }

    /**
     * Reloads the user and posts a joining event, which this fragment's own handler ignores
     * because it is not a leave. It then restarts the main screen on the joined community,
     * clearing the old task, and opens the store owner's profile on top of it.
     */
    private void handleStoreJoined(PublicStore publicStore) {
        // reload user
        HipYardApplication.getInstance().reloadCurrentUser();
        eventBus.post(new MembershipStatusChangeEvent(publicStore.communityId, false));
        requireActivity().invalidateOptionsMenu();
        Intent intent = MainActivity.createCommunityIntent(getActivity(), publicStore.communityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        startActivity(UserProfileActivity.createIntent(requireActivity(), publicStore.userId));
    }

    /**
     * Only leaving the community this feed shows matters; the reset is posted to the UI thread
     * because this handler runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(MembershipStatusChangeEvent event) {
        if (event.isLeaving() && event.getCommunityId()
                .equals(communityId)) {
            requireActivity().runOnUiThread(FeedFragment.this::resetAndFetchCommunity);
        }
    }

    /**
     * Runs on the posting thread and redraws upload progress from the status it receives.
     */
    @Subscribe
    public void onEvent(UploadingStatusObject uploadingStatusObject) {
        updateUploadingItems(uploadingStatusObject);
    }

    /**
     * Updates the progress of each pending upload and rebinds the list after each one; any
     * exception, including one from a status without entries, ends in a toast and a log line
     * instead of a crash.
     */
    private void updateUploadingItems(@NonNull UploadingStatusObject status) {
        try {
            for (Map.Entry<NewItem, Integer> uploadStatusEntry : status.getUploadStatuses().entrySet()) {
                feedAdapter.updateUploadProgress(uploadStatusEntry.getKey(), uploadStatusEntry.getValue());
                updateFeedAdapter();
            }
        } catch (Exception ex) {
            Toast.makeText(requireContext(), "Error uploading items", Toast.LENGTH_SHORT).show();
            Timber.e(ex, "Error updating uploading items");
        }
    }

    /**
     * Contract the host context must fulfil; onAttach rejects any other host with a
     * ClassCastException.
     */
    public interface Callbacks {

        void onPostingFinished();

        void onCommunitySelected(String id);
    }
}

/*
 * Creates a DiscussionPresenter for the community id from its arguments in onCreate, injects it
 * through the host activity's component and registers it with the activity's presenter registry,
 * so the presenter lives as long as the fragment, across view recreation. onViewCreated wires the
 * list, adapter, scroll listener, buttons and pull to refresh to the presenter, attaches this
 * fragment as its view, and then binds Paginate, which calls onLoadMore as the list nears its end,
 * as an empty list does. onDestroyView undoes this and drops the binding, so the view methods
 * below are called only while the presenter sees a view attached.
 */
package com.gallarex.discussion.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallarex.discussion.presenter.DiscussionPresenter;
import com.gallarex.feed.view.FeedScrollListener;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.User;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.paginate.Paginate;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentDiscussionsBinding;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.util.SwipeRefreshLayoutUtil;

/**
 * The community home's discussions page: the community's discussions with likes and comment
 * counts, pull to refresh, more as the member scrolls, a button to start one, and empty and retry
 * states. The host must be a BaseActivity.
 */
public class DiscussionsFragment extends Fragment implements DiscussionView,
        DiscussionAdapter.DiscussionAdapterCallback {

    /**
     * Arguments key for the community id.
     */
    private static final String ARG_COMMUNITY_ID = "communityId";
    /** Where ItemActivity was opened from: the discussions list. */
    private static final int BREADCRUMB_DISCUSSIONS = 7;

    private FragmentDiscussionsBinding binding;
    private DiscussionPresenter presenter;
    private DiscussionAdapter adapter;
    @Nullable
    private Paginate paginate;

    public static DiscussionsFragment newInstance(String communityId) {
        DiscussionsFragment fragment = new DiscussionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMUNITY_ID, communityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument gives a null community id, and the presenter then never loads, since
        // loadPage needs one.
        String communityId = getArguments() != null ? getArguments().getString(ARG_COMMUNITY_ID) : null;
        presenter = new DiscussionPresenter(communityId);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        BaseActivity activity = (BaseActivity) requireActivity();
        // Injection comes before any presenter call, since attachView uses the event bus and the
        // user store.
        activity.getActivityComponent().injectDiscussionPresenter(presenter);
        activity.getPresenterRegistry().register(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentDiscussionsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new DiscussionAdapter(requireContext(), this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        int margin = getResources().getDimensionPixelSize(R.dimen.global_margin_small_medium);
        // The back-to-top button starts shifted up by the small component height plus the margin;
        // FeedScrollListener moves it with scrolling, using the same margin.
        binding.goBackToTopButton.setTranslationY(-(getResources().getDimension(R.dimen.global_component_height_small) + margin));
        binding.recyclerView.addOnScrollListener(new FeedScrollListener(binding.goBackToTopButton, margin,
                binding.swipeRefreshLayout));
        binding.goBackToTopButton.setOnClickListener(v -> presenter.onGoBackToTopClicked());

        SwipeRefreshLayoutUtil.setup(binding.swipeRefreshLayout);
        binding.swipeRefreshLayout.setOnRefreshListener(presenter::refresh);
        binding.addDiscussionButton.setOnClickListener(v -> presenter.onAddDiscussionClicked());
        binding.noContentBinding.discussionsFeedNoContentBtn.setOnClickListener(v -> presenter.onAddDiscussionClicked());
        // The panel is hidden before reloading so the list is visible while page 1 loads.
        binding.retryContentBinding.networkFailureRetryBtn.setOnClickListener(v -> {
            showRetry(false);
            presenter.refresh();
        });
        binding.retryContentBinding.failureMessageAndType.setText(R.string.discussions_fetching_fail);

        // Attached before Paginate is built, because Paginate may ask for the first page at once
        // and loadPage does nothing without an attached view.
        presenter.attachView(savedInstanceState, this);
        // With a threshold of 4, the next page is asked for once the list scrolls to within 4 rows
        // of its end.
        paginate = Paginate.with(binding.recyclerView, presenter)
                .setLoadingTriggerThreshold(4)
                .build();
    }

    @Override
    public void onDestroyView() {
        // Detaching first cancels the pending page and unregisters from events, so nothing reaches
        // the view methods after binding is set to null.
        presenter.detachView();
        if (paginate != null) {
            paginate.unbind();
            paginate = null;
        }
        // Listeners and adapter are dropped so the RecyclerView no longer refers to this
        // fragment's callbacks.
        binding.recyclerView.clearOnScrollListeners();
        binding.recyclerView.setAdapter(null);
        binding = null;
        super.onDestroyView();
    }

    /** Loads the discussions again (the main screen asks after a post, say). */
    public void refresh() {
        // Without a view the call is dropped, which leaves the presenter's paging state as it was.
        if (binding != null) {
            presenter.refresh();
        }
    }

    // ---- DiscussionView ---------------------------------------------------------------------

    @Override
    public void showDiscussions(ItemAdStash discussions) {
        // The adapter is given the presenter's stash itself, not a copy.
        adapter.setStash(discussions);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        binding.swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showEmptyState(boolean empty) {
        // The empty state and the list are shown one at a time.
        binding.noContentBinding.dummyViewContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showRetry(boolean visible) {
        // Hiding the panel shows the list again but leaves the empty state as it was; after a load
        // the presenter sets that through showEmptyState.
        binding.retryContentBinding.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.noContentBinding.dummyViewContainer.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadMoreError() {
        // The snackbar hangs on the fragment's root view.
        BaseActivity.showSnackbar(getView(), getString(R.string.discussions_fetching_fail), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void setAddDiscussionVisible(boolean visible) {
        binding.addDiscussionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Both buttons that start a discussion follow the same membership rule.
        binding.noContentBinding.discussionsFeedNoContentBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDiscussion(Item discussion) {
        adapter.updateItem(discussion);
    }

    @Override
    public void prependDiscussion(Item discussion) {
        adapter.prependItem(discussion);
        // The new discussion sits at the top, so the list is scrolled there.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void removeDiscussion(String discussionId) {
        adapter.removeItem(discussionId);
    }

    @Override
    public void updateLikeState(String discussionId, boolean liked, int likeCount) {
        adapter.updateLikeState(discussionId, liked, likeCount);
    }

    @Override
    public void openDiscussion(Item discussion, int openOption) {
        startActivity(ItemActivity.createIntentForItem(requireActivity(), discussion, openOption, false,
                BREADCRUMB_DISCUSSIONS));
    }

    @Override
    public void openUserProfile(User user) {
        // The profile is opened by the user's id.
        startActivity(UserProfileActivity.createIntent(requireActivity(), user.getId()));
    }

    @Override
    public void openPostDiscussion(String communityId) {
        startActivity(PostDiscussionActivity.createIntent(requireActivity(), communityId, null));
    }

    @Override
    public void scrollToTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        // More than 10 rows down the list jumps to the top, closer it animates; example: first
        // visible row 25 jumps, row 6 scrolls smoothly.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 10) {
            binding.recyclerView.scrollToPosition(0);
        } else {
            binding.recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showMessage(int messageRes) {
        BaseActivity.showSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_SHORT);
    }

    // ---- DiscussionAdapterCallback ----------------------------------------------------------

    @Override
    public void onPositionBound(int position) {
    }

    @Override
    public void onUserClicked(@NonNull User user, @NonNull Item item) {
        // Only the user is passed on; the item is not needed.
        presenter.onUserClicked(user);
    }

    @Override
    public void onLikeToggled(@NonNull Item item, boolean like) {
        presenter.onLikeToggled(item, like);
    }

    @Override
    public void onItemAction(@NonNull Item item, int action) {
        presenter.onItemAction(item, action);
    }
}

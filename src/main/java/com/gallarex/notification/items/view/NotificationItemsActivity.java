/*
 * Shows a notification group's items in a two-column grid and forwards user actions to
 * NotificationItemsPresenter: scrolling near the end asks for the next page, and a swipe
 * refreshes. The presenter drives the screen through the NotificationItemsView methods.
 * showFetchState hands over the repository tag and the fetching policy, which a tap needs to open
 * ItemActivity on the stored items. A group of a single item replaces this screen with that item's
 * screen. Each onCreate builds a new presenter, injects it, registers it and attaches this
 * activity to it.
 */
package com.gallarex.notification.items.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.gallarex.model.Item;
import com.gallarex.model.ItemStash;
import com.gallarex.notification.items.NotificationItemsFetchingPolicy;
import com.gallarex.notification.items.presenter.NotificationItemsPresenter;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.CardNotificationItemBinding;
import com.renlarex.hipyard.item.ItemActivity;

/**
 * The items a notification group points at (new items in a followed category or by a followed
 * member), in a grid; a tap opens the item screen paging through them.
 */
public class NotificationItemsActivity extends BaseActivity implements NotificationItemsView {

    /**
     * Intent extra for the group id; without it the presenter gets -1.
     */
    static final String EXTRA_NOTIFICATION_GROUP_ID = "extraNotificationGroupId";
    /** Item screen opening option: at the top. */
    static final int OPEN_AT_TOP = -3;

    @BindView(R.id.notification_items_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.notification_items_empty)
    TextView emptyView;
    @BindView(R.id.notification_items_progress)
    ProgressBar progressBar;
    @BindView(R.id.notification_items_recyclerview)
    RecyclerView recyclerView;

    private NotificationItemsPresenter presenter;
    private Unbinder unbinder;
    private final ItemsAdapter adapter = new ItemsAdapter();
    private String fetchTag;
    private NotificationItemsFetchingPolicy fetchingPolicy;

    public static Intent createNotificationItemsIntent(Context context, long notificationGroupId) {
        final Intent intent = new Intent(context, NotificationItemsActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_GROUP_ID, notificationGroupId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn fails, onCreate returns before the layout and presenter exist, which is
        // why onDestroy checks presenter and unbinder for null.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_notification_items);
        unbinder = ButterKnife.bind(this);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires within four items of the end, e.g. with 20 items from last visible
                // position 16 on. It runs on every scroll event, and the presenter's loading flag
                // drops the repeated calls.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
                    presenter.loadMore();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.refresh());

        presenter = new NotificationItemsPresenter(getIntent().getLongExtra(EXTRA_NOTIFICATION_GROUP_ID, -1));
        // Injection comes before attachView because attaching starts a fetch, which uses the
        // injected api.
        HipYardApplication.getInstance().getApplicationComponent().injectNotificationItemsPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching before unbinding means the presenter stops reaching the views before they
            // are released.
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showStash(ItemStash stash) {
        adapter.setStash(stash);
    }

    @Override
    public void showStashUpdate(ItemStash stash) {
        // Rebinds the whole grid, the same as showStash.
        adapter.setStash(stash);
    }

    /**
     * tag is the DataRepository key the loaded items are kept under.
     */
    @Override
    public void showFetchState(int totalItems, NotificationItemsFetchingPolicy policy, String tag) {
        // Kept for openItem; until the first page arrives they are null and taps on the grid do
        // nothing.
        this.fetchTag = tag;
        this.fetchingPolicy = policy;
        // The title counts every item loaded so far, not only the latest page.
        setTitle(getResources().getQuantityString(R.plurals.notification_items_title, totalItems, totalItems));
    }

    /** A group of one item: that item's screen instead of this one. */
    @Override
    public void showItem(Item item) {
        // finish() removes this screen, so going back from the item skips the one-item grid.
        startActivity(ItemActivity.createIntentForItemId(this, item.getCommunityId(),
                item.getIdentifier(), OPEN_AT_TOP, false));
        finish();
    }

    @Override
    public void showEmptyState() {
        // A null stash makes the adapter report zero items.
        adapter.setStash(null);
        emptyView.setText(R.string.notification_items_empty);
    }

    @Override
    public void showErrorMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setLoading(boolean loading) {
        // The grid grows when the page arrives; nothing else shows the load.
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The empty text and the grid are switched together, so only one of them shows.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openItem(int position) {
        if (fetchTag != null && fetchingPolicy != null) {
            // position indexes the stash stored under fetchTag; the policy lets the item screen
            // continue with further pages.
            startActivity(ItemActivity.createIntentForStash(this, fetchTag, position, fetchingPolicy,
                    OPEN_AT_TOP, false, 0));
        }
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
        private ItemStash stash;

        void setStash(@Nullable ItemStash stash) {
            this.stash = stash;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(CardNotificationItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // stash is non-null here, since getItemCount returns 0 while it is null.
            holder.bind(stash.getItemAt(position), position);
        }

        @Override
        public int getItemCount() {
            return stash == null ? 0 : stash.getItemCount();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final CardNotificationItemBinding binding;

        ItemHolder(CardNotificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Item item, final int position) {
            binding.notificationItemTitle.setText(item.getTitle());
            binding.notificationItemPrice.setText(item.getPrice());
            binding.notificationItemBadge.setItem(item);
            final int size = itemView.getResources().getDimensionPixelSize(R.dimen.image_item_thumbnail_size);
            // The url is null when the item has no image group.
            final String url = item.getImageGroup() == null ? null
                    : item.getImageGroup().findOptimalImageUrl(size, size);
            Glide.with(binding.notificationItemImage.getContext()).load(url)
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .centerCrop()
                    .into(binding.notificationItemImage);
            // The listener is set again on every bind, so a recycled holder opens its current
            // position.
            itemView.setOnClickListener(v -> openItem(position));
        }
    }
}

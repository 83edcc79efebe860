package com.gallarex.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.ads.view.BannerAdViewHolder;
import com.gallarex.common.ItemGridViewHolder;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.NewItem;
import com.gallarex.model.internal.FeedHeader;
import com.gallarex.model.response.FeedResponse;
import com.gallarex.model.response.MaxsoldSale;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.feed.adapter.UploadProgressViewHolder;
import com.renlarex.hipyard.item.ItemFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The community feed's rows, top to bottom: items still uploading, the header rows (welcome,
 * admins' tips), the popular-items strip, then the feed's items two to a row with its banner ads
 * and auction sale cards each taking a whole row. The items and ads come in an {@link ItemAdStash};
 * a sale card follows every {@value #SALE_INTERVAL} items.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Items take one of the grid's two columns; every other row type spans both. */
    public static final int TYPE_ITEM = 67;
    static final int TYPE_AD = 68;
    static final int TYPE_SALE = 69;
    static final int TYPE_UPLOAD = 70;
    static final int TYPE_WELCOME = 71;
    static final int TYPE_ADMIN_TIPS = 72;
    static final int TYPE_POPULAR = 73;

    /** A sale card after every this many items (even, so the two-column rows stay whole). */
    static final int SALE_INTERVAL = 10;

    /** What the feed's rows ask of the screen. */
    public interface FeedAdapterCallback extends MaxsoldFeedViewHolder.MaxsoldItemCallback {

        /** Whether item shows as selected (picking items); the feed selects none. */
        boolean isItemSelectable(Item item);

        void openItem(Item item);

        void onItemFavoriteToggled(Item item);

        /** The member cancelled the upload of newItem; callbackResponses as the row reports. */
        void startPostingItems(NewItem newItem, List callbackResponses);

        /** An upload reached 100%: the server is creating the item. */
        void onPostingFinished();

        /** The admins' tips moved to page index. */
        void onFeedPageSelected(int index);

        void openCommunityDetails(String communityId);

        void openMaxsoldSale(MaxsoldSale sale);

        void trackMaxsoldSaleClick();

        /** The feed's own data changed under it (a cancelled upload); load it afresh. */
        void reloadPresenterData();

        @Override
        default void onItemClicked(MaxsoldSale sale) {
            trackMaxsoldSaleClick();
            openMaxsoldSale(sale);
        }
    }

    /** Marks the popular-items strip in the row list. */
    private static final Object POPULAR_ROW = new Object();

    private final FeedAdapterCallback callback;
    private final PopularItemsViewHolder.PopularItemsCallback popularItemsCallback;
    @Nullable
    private AdminTipsViewHolder.Listener adminTipsListener;

    private ItemAdStash stash;
    private final Map<NewItem, Integer> uploads = new LinkedHashMap<>();
    private final List<Object> headers = new ArrayList<>();
    private final List<MaxsoldSale> sales = new ArrayList<>();
    /** Null while loading; empty when there is no strip. */
    @Nullable
    private List<Item> popularItems = Collections.emptyList();
    private int adminTipsPage;

    /** The rows as shown, rebuilt after each change. */
    @Nullable
    private List<Object> rows;

    private final ItemGridViewHolder.ItemGridCallback gridCallback = new ItemGridViewHolder.ItemGridCallback() {
        @Override
        public void onItemSelected(Item item) {
            callback.openItem(item);
        }

        @Override
        public boolean onItemLongClick(Item item) {
            callback.onItemFavoriteToggled(item);
            return true;
        }

        @Override
        public void onPositionBound(int position) {
        }
    };

    public FeedAdapter(FeedAdapterCallback callback, ItemAdStash stash,
                       PopularItemsViewHolder.PopularItemsCallback popularItemsCallback) {
        this.callback = callback;
        this.stash = stash;
        this.popularItemsCallback = popularItemsCallback;
    }

    public void setAdminTipsListener(@Nullable AdminTipsViewHolder.Listener listener) {
        this.adminTipsListener = listener;
    }

    // ---- Data ---------------------------------------------------------------------------------

    /** The feed's items and ads. */
    public void setFeedData(ItemAdStash stash) {
        this.stash = stash;
        clearCache();
    }

    /** The header rows: a {@link FeedHeader} and/or the admins' {@link FeedResponse.AdminTips}. */
    public void setItems(List items) {
        headers.clear();
        if (items != null) {
            headers.addAll(items);
        }
        clearCache();
        notifyDataSetChanged();
    }

    /** The auction sales placed among the items. */
    public void replaceItems(List items) {
        sales.clear();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof MaxsoldSale) {
                    sales.add((MaxsoldSale) item);
                }
            }
        }
        clearCache();
        notifyDataSetChanged();
    }

    /** The popular items; null shows the strip loading, empty removes it. */
    public void addPopularItems(@Nullable List items) {
        if (items == null) {
            popularItems = null;
        } else {
            List<Item> list = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof Item) {
                    list.add((Item) item);
                }
            }
            popularItems = list;
        }
        clearCache();
        notifyDataSetChanged();
    }

    /** A new item goes first. */
    public void addItem(Item item) {
        if (item != null) {
            stash.addItemFront(item);
            clearCache();
            notifyDataSetChanged();
        }
    }

    public void updateItem(Item item) {
        if (item != null && stash.updateItem(item) >= 0) {
            clearCache();
            notifyDataSetChanged();
        }
    }

    public void removeItem(String itemId) {
        if (stash.deleteItem(itemId)) {
            clearCache();
            notifyDataSetChanged();
        }
    }

    /** Shows newItem's upload at progress percent, adding its row when it is new. */
    public void updateUploadProgress(NewItem newItem, Integer progress) {
        if (newItem == null) {
            return;
        }
        int value = progress != null ? progress : 0;
        Integer previous = uploads.put(newItem, value);
        if (value >= 100 && (previous == null || previous < 100)) {
            callback.onPostingFinished();
        }
        clearCache();
        notifyDataSetChanged();
    }

    public void removeUploadingItem(NewItem newItem) {
        if (newItem != null && uploads.remove(newItem) != null) {
            clearCache();
            notifyDataSetChanged();
        }
    }

    /** Empties the feed's items, ads, sales and header rows; uploads stay. */
    public void clearItems() {
        stash.clear();
        headers.clear();
        sales.clear();
        popularItems = Collections.emptyList();
        clearCache();
        notifyDataSetChanged();
    }

    /** Forgets what the rows showed (the tips' page), as for a new community. */
    public void resetState() {
        adminTipsPage = 0;
    }

    /** Drops the built rows; they are rebuilt from the data on next use. */
    public void clearCache() {
        rows = null;
    }

    private List<Object> rows() {
        if (rows == null) {
            List<Object> built = new ArrayList<>(uploads.keySet());
            built.addAll(headers);
            if (popularItems == null || !popularItems.isEmpty()) {
                built.add(POPULAR_ROW);
            }
            int itemsSeen = 0;
            int nextSale = 0;
            for (int i = 0; i < stash.getCount(); i++) {
                Object entry = stash.getItemOrAd(i);
                built.add(entry);
                if (entry instanceof Item) {
                    itemsSeen++;
                    if (itemsSeen % SALE_INTERVAL == 0 && nextSale < sales.size()) {
                        built.add(sales.get(nextSale++));
                    }
                }
            }
            rows = built;
        }
        return rows;
    }

    // ---- Adapter ------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows().get(position);
        if (row instanceof Item) {
            return TYPE_ITEM;
        } else if (row instanceof AdManagerAdView) {
            return TYPE_AD;
        } else if (row instanceof MaxsoldSale) {
            return TYPE_SALE;
        } else if (row instanceof NewItem) {
            return TYPE_UPLOAD;
        } else if (row instanceof FeedHeader) {
            return TYPE_WELCOME;
        } else if (row instanceof FeedResponse.AdminTips) {
            return TYPE_ADMIN_TIPS;
        }
        return TYPE_POPULAR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_AD:
                return new BannerAdViewHolder(inflater.inflate(R.layout.banner_ad_adapter, parent, false));
            case TYPE_SALE:
                return MaxsoldFeedViewHolder.create(parent, callback);
            case TYPE_UPLOAD:
                return new UploadProgressViewHolder(parent, this::onUploadCancelled);
            case TYPE_WELCOME:
                return new WelcomeHeaderViewHolder(parent);
            case TYPE_ADMIN_TIPS:
                return new AdminTipsViewHolder(parent, new AdminTipsListener());
            case TYPE_POPULAR:
                return new PopularItemsViewHolder(parent, popularItemsCallback);
            case TYPE_ITEM:
            default:
                return new ItemGridViewHolder(inflater.inflate(R.layout.grid_item, parent, false),
                        stash, gridCallback);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows().get(position);
        switch (holder.getItemViewType()) {
            case TYPE_ITEM: {
                Item item = (Item) row;
                ItemGridViewHolder itemHolder = (ItemGridViewHolder) holder;
                itemHolder.bind(item, true, ItemFormatter.formatPrice(item), true,
                        item.getUser() != null ? item.getUser().getFullName() : null);
                itemHolder.itemView.setActivated(callback.isItemSelectable(item));
                break;
            }
            case TYPE_AD:
                ((BannerAdViewHolder) holder).bind((AdManagerAdView) row);
                break;
            case TYPE_SALE:
                ((MaxsoldFeedViewHolder) holder).bind((MaxsoldSale) row);
                break;
            case TYPE_UPLOAD: {
                NewItem newItem = (NewItem) row;
                Integer progress = uploads.get(newItem);
                ((UploadProgressViewHolder) holder).bind(newItem, progress != null ? progress : 0);
                break;
            }
            case TYPE_WELCOME: {
                final FeedHeader header = (FeedHeader) row;
                WelcomeHeaderViewHolder welcome = (WelcomeHeaderViewHolder) holder;
                welcome.setDismissListener(v -> {
                    headers.remove(header);
                    clearCache();
                    notifyDataSetChanged();
                });
                if (header.community != null) {
                    welcome.itemView.setOnClickListener(v ->
                            callback.openCommunityDetails(header.community.getId()));
                }
                break;
            }
            case TYPE_ADMIN_TIPS: {
                FeedResponse.AdminTips tips = (FeedResponse.AdminTips) row;
                AdminTipsViewHolder tipsHolder = (AdminTipsViewHolder) holder;
                tipsHolder.bind(tips.items != null ? tips.items : Collections.<Item>emptyList());
                tipsHolder.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int page) {
                        adminTipsPage = page;
                        callback.onFeedPageSelected(page);
                    }
                });
                if (tipsHolder.viewPager.getCurrentItem() != adminTipsPage
                        && adminTipsPage < tipsHolder.viewPager.getAdapter().getCount()) {
                    tipsHolder.viewPager.setCurrentItem(adminTipsPage, false);
                }
                break;
            }
            case TYPE_POPULAR:
            default:
                ((PopularItemsViewHolder) holder).bind(popularItems);
                break;
        }
    }

    private void onUploadCancelled(NewItem newItem, List callbackResponses) {
        removeUploadingItem(newItem);
        callback.startPostingItems(newItem, callbackResponses);
        callback.reloadPresenterData();
    }

    /** Hands the tips' events to the listener the screen set, when there is one. */
    private class AdminTipsListener implements AdminTipsViewHolder.Listener {
        @Override
        public void onViewMoreClicked() {
            if (adminTipsListener != null) {
                adminTipsListener.onViewMoreClicked();
            }
        }

        @Override
        public void onAdminTipsDismissed() {
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i) instanceof FeedResponse.AdminTips) {
                    headers.remove(i);
                }
            }
            clearCache();
            notifyDataSetChanged();
            if (adminTipsListener != null) {
                adminTipsListener.onAdminTipsDismissed();
            }
        }

        @Override
        public void onAdminTipClicked(int position) {
            if (adminTipsListener != null) {
                adminTipsListener.onAdminTipClicked(position);
            }
        }

        @Override
        public void onAdminTipsShown() {
            if (adminTipsListener != null) {
                adminTipsListener.onAdminTipsShown();
            }
        }
    }
}

/*
 * Keeps the carts in an in-memory list that the screen fills page by page with addAll and patches
 * with addOrUpdate and remove. Each change is followed by the matching RecyclerView notification,
 * so rows animate instead of all redrawing. Rows are bound from TransactionGroup fields, and a tap
 * hands that row's group to the callback.
 */
package com.gallarex.transaction.grouplist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.image.GlideApp;
import com.gallarex.model.TransactionGroup;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The current carts, one row per other member: their name, the items in the cart with its total,
 * and whether the member is buying or selling. A tap opens the cart.
 */
public class TransactionGroupsAdapter extends RecyclerView.Adapter<TransactionGroupViewHolder> {

    public interface TransactionGroupsAdapterCallback {
        void openGroup(TransactionGroup transactionGroup);
    }

    /**
     * Row order is list order, and indexOf in addOrUpdate and remove relies on
     * TransactionGroup.equals to find an existing cart.
     */
    private final List<TransactionGroup> groups = new ArrayList<>();
    private final TransactionGroupsAdapterCallback callback;

    public TransactionGroupsAdapter(TransactionGroupsAdapterCallback callback) {
        this.callback = callback;
    }

    public void addAll(List<TransactionGroup> newGroups) {
        // Rows are appended after the current end: with 10 rows and 5 new groups, positions 10 to
        // 14 are inserted.
        int start = groups.size();
        groups.addAll(newGroups);
        notifyItemRangeInserted(start, newGroups.size());
    }

    /** Replaces the equal group in place, or puts a new one at the top. */
    public void addOrUpdate(TransactionGroup group) {
        int index = groups.indexOf(group);
        if (index >= 0) {
            groups.set(index, group);
            notifyItemChanged(index);
        } else {
            groups.add(0, group);
            notifyItemInserted(0);
        }
    }

    public void remove(TransactionGroup group) {
        int index = groups.indexOf(group);
        if (index >= 0) {
            // Removing by index and then notifying that same index lets the rows below shift up by
            // one; a group that is not found changes nothing.
            groups.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        groups.clear();
        // Every row is gone, so a full data-set change is signalled instead of a range.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TransactionGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransactionGroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transaction_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionGroupViewHolder holder, int position) {
        TransactionGroup group = groups.get(position);
        Context context = holder.itemView.getContext();
        // A group without a community passes a null symbol to PriceFormatter.
        String symbol = group.community != null ? group.community.currencySymbol : null;
        holder.name.setText(group.user.getFullName());
        // totalCount picks the plural form and is also the first format argument; the formatted
        // total price is the second.
        holder.description.setText(context.getResources().getQuantityString(R.plurals.transaction_group_summary,
                group.totalCount, group.totalCount, PriceFormatter.format(symbol, group.totalPrice)));
        // The date view shows the other member's role: a group whose mode is "seller" gets
        // label_buyer, and any other mode, null included, gets label_seller.
        holder.date.setText("seller".equals(group.mode) ? R.string.label_buyer : R.string.label_seller);
        GlideApp.with(context).load(group.user.getAvatarUri(holder.avatar.getLayoutParams().width))
                .circleCrop().into(holder.avatar);
        holder.itemView.setOnClickListener(v -> callback.openGroup(group));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}

/*
 * Holds the receipts in an in-memory list that grows by pages through addItems and is patched by
 * id through updateItem. It reuses the group list's row layout and view holder. Each row's title,
 * amount and avatar depend on which side of the receipt the signed-in member is on.
 */
package com.gallarex.transaction.receiptlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.image.GlideApp;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.transaction.grouplist.view.TransactionGroupViewHolder;
import com.gallarex.util.DateUtil;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Past receipts, newest first as the server pages them: the other member, what was paid and when.
 * A cancelled receipt says so. A tap opens the receipt.
 */
public class TransactionReceiptsAdapter extends RecyclerView.Adapter<TransactionGroupViewHolder> {

    public interface TransactionReceiptsAdapterCallback {
        void openReceiptDetail(TransactionReceipt receipt);
    }

    private final List<TransactionReceipt> receipts = new ArrayList<>();
    private final User user;
    private final TransactionReceiptsAdapterCallback callback;

    /** user is the signed-in member: a receipt where they are the buyer shows its seller. */
    public TransactionReceiptsAdapter(User user, TransactionReceiptsAdapterCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    public void addItems(List<TransactionReceipt> items) {
        // New pages go after the last row: with 20 receipts and a page of 10, positions 20 to 29
        // are inserted.
        int start = receipts.size();
        receipts.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Replaces the receipt with the same id; a receipt not in the list is ignored. */
    public void updateItem(TransactionReceipt receipt) {
        for (int i = 0; i < receipts.size(); i++) {
            // A receipt in the list with a null id never matches, and only the first match is
            // replaced.
            if (receipts.get(i).id != null && receipts.get(i).id.equals(receipt.id)) {
                receipts.set(i, receipt);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        receipts.clear();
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
        TransactionReceipt receipt = receipts.get(position);
        Context context = holder.itemView.getContext();
        // bought is false when either the buyer or the signed-in member is unknown, so the row
        // then treats the receipt as sold and shows its buyer.
        boolean bought = receipt.buyer != null && user != null && user.getId().equals(receipt.buyer.getId());
        // other may be null; the name then reads as "" and no avatar is requested.
        User other = bought ? receipt.seller : receipt.buyer;
        int count = receipt.items != null ? receipt.items.size() : 0;
        // The title takes the item count, the other member's name and the plural word for that
        // count; a receipt with null items counts as 0.
        holder.name.setText(context.getString(bought ? R.string.label_wallet_receipt_title_bought
                : R.string.label_wallet_receipt_title_sold, count, other != null ? other.getFullName() : "",
                context.getResources().getQuantityString(R.plurals.items, count)));
        // The total is kept in cents, so 1250 becomes 12.5 before formatting.
        String total = PriceFormatter.format(receipt.community != null ? receipt.community.currencySymbol : null,
                receipt.totalPriceInCents / 100d);
        holder.description.setText(receipt.status == TransactionReceipt.STATUS_CANCELLED
                ? context.getString(R.string.label_transaction_cancelled) : total);
        // createdAt is in Unix seconds and is turned into a Date before it is formatted.
        holder.date.setText(DateUtil.formatDate(DateUtil.fromUnixSeconds(receipt.createdAt)));
        if (other != null) {
            GlideApp.with(context).load(other.getAvatarUri(holder.avatar.getLayoutParams().width))
                    .circleCrop().into(holder.avatar);
        }
        // The listener captures this bind's receipt; after updateItem rebinds the row, a tap opens
        // the new one.
        holder.itemView.setOnClickListener(v -> callback.openReceiptDetail(receipt));
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }
}

/*
 * Keeps the deals in a list that grows a page at a time through appendDeals and empties through
 * clear. Each card shows the title, the dealer, the publish time as relative text from PrettyTime
 * and the picture loaded by Glide. The tap listener is set once per holder and reads the holder's
 * current position at tap time.
 */
package com.gallarex.redflagdeals.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.model.response.Deal;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.DealItemViewBinding;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The deals page's cards: picture, title, dealer and how long ago the deal was posted. A tap goes
 * to the callback.
 */
public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.DealViewHolder> {

    public interface Callback {
        void onDealClicked(Deal deal);
    }

    /** Set by DealsAdapter_MembersInjector. */
    PrettyTime prettyTime;

    /**
     * Told of taps, with the deal at the tapped position.
     */
    private final Callback callback;
    /**
     * Owned by the adapter; holders read it by position.
     */
    private final List<Deal> deals = new ArrayList<>();

    public DealsAdapter(Callback callback) {
        this.callback = callback;
    }

    /** Adds a page of deals after the ones shown. */
    public void appendDeals(List<Deal> newDeals) {
        // For example, with 20 deals shown and 10 added, rows 20 to 29 are reported as inserted,
        // so existing rows are not rebound.
        int start = deals.size();
        deals.addAll(newDeals);
        notifyItemRangeInserted(start, newDeals.size());
    }

    public void clear() {
        deals.clear();
        // A full change because every row is gone.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DealViewHolder(DealItemViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DealViewHolder holder, int position) {
        holder.bind(deals.get(position));
    }

    class DealViewHolder extends RecyclerView.ViewHolder {
        private final DealItemViewBinding binding;

        DealViewHolder(DealItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Set once per holder; the position is read at tap time, so a recycled holder reports
            // the deal it currently shows.
            binding.cardView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is not bound to a row right now, so the tap is
                // dropped.
                if (position != RecyclerView.NO_POSITION) {
                    callback.onDealClicked(deals.get(position));
                }
            });
        }

        void bind(Deal deal) {
            binding.titleView.setText(deal.getShortTitle());
            binding.dealerView.setText(deal.getDealerName());
            // Falls back to a default-locale PrettyTime when none was set.
            PrettyTime time = prettyTime != null ? prettyTime : new PrettyTime(Locale.getDefault());
            binding.dateView.setText(time.format(deal.getPublishedAt()));
            // The placeholder shows until the picture loads; centerCrop fills the view.
            Glide.with(binding.imageView.getContext())
                    .load(deal.getImageUrl())
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .centerCrop()
                    .into(binding.imageView);
        }
    }
}

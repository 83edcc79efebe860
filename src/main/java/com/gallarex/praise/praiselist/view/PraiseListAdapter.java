/*
 * Binds a list of praises to rows, one Praise per row. setPraises replaces the whole backing list
 * and redraws it. onBindViewHolder fills each row from its praise and passes author taps and long
 * presses to the Callbacks the screen gave the constructor. The injected PrettyTime turns each
 * creation time into relative text.
 */
package com.gallarex.praise.praiselist.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.image.GlideApp;
import com.gallarex.model.Praise;
import com.gallarex.model.User;
import com.gallarex.util.UserBadgeUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.ItemPraiseListBinding;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The rows of a praise list: the author's avatar and name, the praise and how long ago it was
 * written. Tapping the author opens their profile; a long press may offer to delete the praise.
 */
public class PraiseListAdapter extends RecyclerView.Adapter<PraiseListAdapter.PraiseViewHolder> {

    /** What a row tells its screen. */
    public interface Callbacks {
        /**
         * Called with the praise's author from both the name and the avatar.
         */
        void onAuthorClicked(@NonNull User author);

        /** Returns whether the long press was handled. */
        boolean onPraiseLongClicked(@NonNull Praise praise);
    }

    /**
     * Set by injectPraiseListAdapter in the constructor; onBindViewHolder needs it before the
     * first bind.
     */
    @Inject
    PrettyTime prettyTime;

    private final Callbacks callbacks;
    /**
     * The adapter's own copy of the rows: setPraises copies into it, so later changes to the
     * caller's list don't reach the adapter.
     */
    private final List<Praise> praises = new ArrayList<>();

    public PraiseListAdapter(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
        HipYardApplication.getInstance().getApplicationComponent().injectPraiseListAdapter(this);
    }

    /** Shows praises in place of what was shown. */
    public void setPraises(@NonNull List<Praise> praises) {
        this.praises.clear();
        this.praises.addAll(praises);
        // A full redraw, since the new list isn't diffed against the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PraiseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PraiseViewHolder(ItemPraiseListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PraiseViewHolder holder, int position) {
        Praise praise = praises.get(position);
        ItemPraiseListBinding binding = holder.binding;
        User author = praise.author;
        binding.bodyView.setText(praise.body);
        // createdAt is scaled from seconds to the milliseconds Date takes, so 1700000000 becomes
        // 1700000000000; the long literal keeps the product from overflowing int.
        binding.creationTimeView.setText(prettyTime.format(new Date(praise.createdAt * 1000L)));
        // Rows are reused, so the else branch resets every text, listener and image the author
        // branch sets; otherwise a row would keep the author of the praise it showed before.
        if (author != null) {
            binding.authorView.setText(UserBadgeUtil.formatUserName(author));
            int size = binding.userAvatarView.getResources().getDimensionPixelSize(R.dimen.praise_avatar_size);
            GlideApp.with(binding.userAvatarView.getContext())
                    .load(author.getAvatarUrl(size))
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .circleCrop()
                    .into(binding.userAvatarView);
            binding.authorView.setOnClickListener(v -> callbacks.onAuthorClicked(author));
            binding.userAvatarView.setOnClickListener(v -> callbacks.onAuthorClicked(author));
        } else {
            binding.authorView.setText(null);
            binding.authorView.setOnClickListener(null);
            binding.userAvatarView.setOnClickListener(null);
            // Clearing the Glide request first stops a pending load for an earlier author from
            // replacing the placeholder.
            GlideApp.with(binding.userAvatarView.getContext()).clear(binding.userAvatarView);
            binding.userAvatarView.setImageResource(R.drawable.ic_avatar_placeholder);
        }
        // Set on every bind so the listener refers to this row's praise, not one the view showed
        // earlier.
        binding.getRoot().setOnLongClickListener(v -> callbacks.onPraiseLongClicked(praise));
    }

    @Override
    public int getItemCount() {
        return praises.size();
    }

    /**
     * Keeps the inflated binding so each bind reaches the row's views without looking them up.
     */
    static class PraiseViewHolder extends RecyclerView.ViewHolder {
        final ItemPraiseListBinding binding;

        PraiseViewHolder(ItemPraiseListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Shows the suggested members as rows with an avatar and a name. setSuggestions replaces both the
 * rows and the tap listener, and clear drops them together. Either call redraws the whole list.
 * Binding loads each avatar as a circle at a small fixed pixel size, with a placeholder shown
 * while it loads.
 */
package com.renlarex.hipyard.views.commentview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.model.User;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The members offered for a mention, each with avatar and name; tapping one hands it to the
 * listener given with the list.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    public interface OnSuggestionSelectedListener {
        void onSuggestionSelected(User user);
    }

    /**
     * Filled by copying elements, so later changes to the caller's list don't show until
     * setSuggestions runs again.
     */
    private final List<User> suggestions = new ArrayList<>();
    @Nullable
    private OnSuggestionSelectedListener listener;

    /** Shows suggestions in place of the current ones; a tap on one goes to listener. */
    public void setSuggestions(List<User> suggestions, @Nullable OnSuggestionSelectedListener listener) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        this.listener = listener;
        // The whole list is replaced, so every row is rebound; there is no per-item change.
        notifyDataSetChanged();
    }

    public void clear() {
        suggestions.clear();
        // With the listener gone, a tap on a row still on screen before the redraw does nothing.
        listener = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_suggestion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final User user = suggestions.get(position);
        holder.nameView.setText(user.getFullName());
        // The pixel size goes into getAvatarUrl, so the image is requested at the size it is
        // shown.
        int avatarSize = holder.itemView.getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_small);
        Glide.with(holder.avatarView.getContext())
                .load(user.getAvatarUrl(avatarSize))
                .circleCrop()
                .placeholder(R.drawable.ic_avatar_placeholder)
                .into(holder.avatarView);
        // Holders are reused, so the click handler is reset on each bind and captures this
        // position's user. It reads the listener field at tap time, so a listener swapped by
        // setSuggestions applies to rows already shown.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSuggestionSelected(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Looks up the two child views once per holder, so binding doesn't search the row each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.comment_suggestion_avatar);
            nameView = itemView.findViewById(R.id.comment_suggestion_name);
        }
    }
}

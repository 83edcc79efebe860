/*
 * Shows a list of members, one row each. The adapter keeps its own copy of the list. Replacing the
 * list redraws every row, while appending announces only the new range. Each bind fills the row
 * from the member at that position and wires tap and long press to the screen's callbacks with
 * that member.
 */
package com.gallarex.profile.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.image.GlideApp;
import com.gallarex.model.User;
import com.gallarex.util.UserBadgeUtil;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.SearchResultItemPersonBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of members, one row each: avatar, name with badges, location. A tap opens the member; a
 * long press may offer an action on them (unfollow, say).
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PersonViewHolder> {

    /** What a row tells its screen. */
    public interface Callbacks {
        void onPersonClicked(@NonNull User user);

        /** Returns whether the long press was handled. */
        boolean onPersonLongClicked(@NonNull User user);
    }

    /**
     * The screen that receives taps and long presses, fixed for the adapter's lifetime.
     */
    private final Callbacks callbacks;
    /**
     * The adapter's own copy, so later changes to a list the caller passed in do not reach the
     * rows.
     */
    private final List<User> people = new ArrayList<>();

    public PeopleAdapter(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Shows people in place of what was shown. */
    public void setPeople(@NonNull List<User> people) {
        this.people.clear();
        this.people.addAll(people);
        // Every row may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /** Adds people after those shown. */
    public void addPeople(@NonNull List<User> people) {
        // The old size is the index of the first new row. For example, with 10 shown and 5 added,
        // rows 10 to 14 are announced as inserted.
        int start = this.people.size();
        this.people.addAll(people);
        notifyItemRangeInserted(start, people.size());
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PersonViewHolder(SearchResultItemPersonBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        User user = people.get(position);
        SearchResultItemPersonBinding binding = holder.binding;
        binding.userName.setText(UserBadgeUtil.formatUserName(user));
        String location = user.getLocation();
        binding.userLocation.setText(location);
        // TextUtils.isEmpty is true for both null and an empty string, so a member without a
        // location gets no empty gap.
        binding.userLocation.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        // The avatar URL is requested at the pixel size of the row's avatar dimension, and the
        // placeholder shows until the image loads.
        int size = binding.userImage.getResources().getDimensionPixelSize(R.dimen.person_avatar_size);
        GlideApp.with(binding.userImage.getContext())
                .load(avatarUrl(user, size))
                .placeholder(R.drawable.ic_avatar_placeholder)
                .circleCrop()
                .into(binding.userImage);
        // Rows are recycled, so both listeners are set on every bind. Each captures the member of
        // this position, not the member the row showed before.
        binding.getRoot().setOnClickListener(v -> callbacks.onPersonClicked(user));
        // The callback's result is returned to the view, so a long press the screen does not
        // handle is not consumed.
        binding.getRoot().setOnLongClickListener(v -> callbacks.onPersonLongClicked(user));
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Nullable
    private static String avatarUrl(User user, int size) {
        return user.getAvatarUrl(size);
    }

    static class PersonViewHolder extends RecyclerView.ViewHolder {
        final SearchResultItemPersonBinding binding;

        PersonViewHolder(SearchResultItemPersonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

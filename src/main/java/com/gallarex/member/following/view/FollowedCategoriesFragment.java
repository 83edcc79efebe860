/*
 * Lists the categories the signed-in user follows in a swipe-to-refresh list with an empty-state
 * text, and asks before unfollowing one on a long press. onViewCreated builds the views and
 * adapter, then creates, injects and attaches a FollowedCategoriesPresenter, which starts the
 * first load. The presenter answers through setLoading, showCategories and showError; a confirmed
 * unfollow goes to the presenter, which sends a new list once the server agrees. A new presenter
 * is made each time the view is created, so a recreated view loads again from the server.
 */
package com.gallarex.member.following.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallarex.image.GlideApp;
import com.gallarex.member.following.presenter.FollowedCategoriesPresenter;
import com.gallarex.model.FollowedCategory;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories the signed-in user follows. A long press offers to stop following one.
 */
public class FollowedCategoriesFragment extends Fragment implements FollowedCategoriesView {

    private FollowedCategoriesPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    /**
     * Holds its own copy of the categories; only showCategories changes it.
     */
    private CategoriesAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.following_swipe);
        emptyView = view.findViewById(R.id.following_empty);
        emptyView.setText(R.string.following_no_categories);
        RecyclerView list = view.findViewById(R.id.following_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new CategoriesAdapter();
        list.setAdapter(adapter);

        // Created after the adapter and empty view exist, because attachView calls setLoading at
        // once and later results write to them.
        presenter = new FollowedCategoriesPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectFollowedCategoriesPresenter(presenter);
        // A pull reloads the whole list; the spinner stops when the presenter calls
        // setLoading(false) at the end of the request.
        swipeRefreshLayout.setOnRefreshListener(presenter::loadCategories);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is released with the view; a new one is made if the view is created again.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void setLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showCategories(@NonNull List<FollowedCategory> categories) {
        adapter.setCategories(categories);
        // The empty state shows only for an empty list, including after the last category is
        // unfollowed.
        emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showErrorSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }

    private void confirmUnfollow(FollowedCategory category) {
        // The message names the category being unfollowed; only the positive button acts, and
        // cancel just closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.following_unfollow_category_confirmation, category.getName()))
                .setPositiveButton(R.string.following_unfollow, (dialog, which) -> presenter.unfollowCategory(category))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private class CategoriesAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        private final List<FollowedCategory> categories = new ArrayList<>();

        /**
         * Copies the incoming list so later changes to the caller's list do not reach the adapter,
         * then redraws every row.
         */
        void setCategories(List<FollowedCategory> categories) {
            this.categories.clear();
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_followed_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            FollowedCategory category = categories.get(position);
            holder.name.setText(category.getName());
            holder.path.setText(category.getPathToLeaf());
            // The path text is always set but is shown only when the category asks for it.
            holder.path.setVisibility(category.showPath() ? View.VISIBLE : View.GONE);
            String imageUrl = category.getLargeImageUrl();
            // An empty image URL shows a bundled placeholder instead of starting a Glide load.
            if (imageUrl.isEmpty()) {
                holder.image.setImageResource(R.drawable.ic_image_placeholder_small);
            } else {
                GlideApp.with(holder.image.getContext()).load(imageUrl).centerCrop().into(holder.image);
            }
            // The listener is set on every bind so a recycled row unfollows the category it now
            // shows; returning true consumes the long press.
            holder.itemView.setOnLongClickListener(v -> {
                confirmUnfollow(category);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Caches the three child views, looked up once per inflated row.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView path;

        CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.followed_category_image);
            name = view.findViewById(R.id.followed_category_name);
            path = view.findViewById(R.id.followed_category_path);
        }
    }
}

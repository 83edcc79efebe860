/*
 * Builds a presenter from the community and item ids in the launch intent, injects and registers
 * it, then attaches itself as the presenter's view. The presenter answers through
 * showSuggestedUsers, setSearchLoading and updateRecentSearches. The action-bar search view sends
 * every text change and every submit to the presenter. It also offers the recent searches as
 * suggestions. Tapping a row in the inner adapter returns that user to the caller and closes the
 * screen.
 */
package com.gallarex.item.choosebuyer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.ActivityChooseBuyerBinding;
import com.renlarex.hipyard.databinding.ItemChooseBuyerBinding;
import com.gallarex.item.choosebuyer.presenter.ChooseBuyerPresenter;
import com.gallarex.model.User;
import com.gallarex.model.response.SuggestedUsersResponse;
import com.gallarex.search.manager.RecentSearchAdapter;
import com.gallarex.util.UserBadgeUtil;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the seller pick who bought an item. The pick comes back as "user_id", "user_name" and
 * "user_thumbnail".
 */
public class ChooseBuyerActivity extends BaseActivity implements ChooseBuyerView {

    /**
     * Public so the caller that started this screen for a result can read the pick back. These
     * keys must match what onUserChosen writes.
     */
    public static final String RESULT_USER_ID = "user_id";
    public static final String RESULT_USER_NAME = "user_name";
    public static final String RESULT_USER_THUMBNAIL = "user_thumbnail";
    /**
     * Only createIntent writes these extras, and only onCreate reads them.
     */
    private static final String EXTRA_COMMUNITY_ID = "communityId";
    private static final String EXTRA_ITEM_ID = "itemId";

    private ActivityChooseBuyerBinding binding;
    private ChooseBuyerPresenter presenter;
    /**
     * Created with the activity, so onCreate can attach it to the list before the presenter
     * delivers any users.
     */
    private final UserAdapter adapter = new UserAdapter();
    private RecentSearchAdapter recentSearchAdapter;
    /**
     * Keeps the latest recent searches even before the options menu exists, so onCreateOptionsMenu
     * can hand them to the suggestion adapter it creates then. Starts as an empty list.
     */
    private List recentSearches = new ArrayList<>();

    public static Intent createIntent(Context context, String communityId, String itemId) {
        Intent intent = new Intent(context, ChooseBuyerActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When sign-in fails, onCreate stops here, before the layout is inflated or the presenter
        // is created.
        if (!checkSignIn()) {
            return;
        }
        binding = ActivityChooseBuyerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.item_status_label_choose_buyer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.chooseBuyerRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        binding.chooseBuyerRecyclerview.setAdapter(adapter);

        // The presenter is constructed, injected and registered before attachView, so it has its
        // dependencies by the time it first sees this view.
        presenter = new ChooseBuyerPresenter(getIntent().getStringExtra(EXTRA_COMMUNITY_ID),
                getIntent().getStringExtra(EXTRA_ITEM_ID));
        HipYardApplication.getInstance().getApplicationComponent().injectChooseBuyerPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_choose_buyer, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.choose_buyer_search_hint));
        // A new suggestion adapter is made each time the menu is created. It is seeded from
        // recentSearches because updateRecentSearches may have run before the menu existed.
        recentSearchAdapter = new RecentSearchAdapter(this);
        recentSearchAdapter.setRecentSearches(recentSearches);
        searchView.setSuggestionsAdapter(recentSearchAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves keyboard highlighting of a suggestion to the SearchView's
                // default handling.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Puts the suggestion's text into the query and submits it, because the second
                // argument is true. That fires onQueryTextSubmit and so reaches
                // presenter.onQuerySubmitted. Returning true stops SearchView's own suggestion
                // handling.
                searchView.setQuery(recentSearchAdapter.getQuery(position), true);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView runs no default search
                // action.
                presenter.onQuerySubmitted(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing to an empty string, goes to the presenter.
                presenter.onQueryChanged(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public void showSuggestedUsers(List users) {
        // Copies the raw list into a typed one by casting each element, so an element that is not
        // a User throws ClassCastException. A null list gives an empty one, which shows the empty
        // state.
        List<User> list = new ArrayList<>();
        if (users != null) {
            for (Object user : users) {
                list.add((User) user);
            }
        }
        adapter.setUsers(list);
        // With 0 users, the empty view shows and the list is hidden. With 3 users, the list shows
        // and the empty view is hidden.
        binding.chooseBuyerEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        binding.chooseBuyerRecyclerview.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSuggestedUsersResponse(SuggestedUsersResponse users) {
        // A null response is treated like a null list and ends in the empty state.
        showSuggestedUsers(users != null ? users.getUsers() : null);
    }

    @Override
    public void setSearchLoading(boolean loading) {
        binding.chooseBuyerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateRecentSearches(List recentSearches) {
        // Stored even when the menu is not created yet, so the adapter can be seeded later.
        this.recentSearches = recentSearches;
        if (recentSearchAdapter != null) {
            recentSearchAdapter.setRecentSearches(recentSearches);
        }
    }

    private void onUserChosen(User user) {
        Intent result = new Intent();
        result.putExtra(RESULT_USER_ID, user.getId());
        result.putExtra(RESULT_USER_NAME, user.getFullName());
        // Asks for the avatar URL at the same medium size the rows load, so the caller gets the
        // URL of the image that was shown.
        int size = getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_medium);
        result.putExtra(RESULT_USER_THUMBNAIL, user.getAvatarUrl(size));
        // Only this path sets RESULT_OK with extras. Leaving the screen any other way sets no
        // result here.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.Holder> {
        /**
         * Owned by the adapter. setUsers copies into it, so later changes to the caller's list do
         * not change the rows.
         */
        private final List<User> users = new ArrayList<>();

        void setUsers(List<User> users) {
            this.users.clear();
            this.users.addAll(users);
            // Redraws every row; there is no per-item diff.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemChooseBuyerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            User user = users.get(position);
            holder.binding.userName.setText(UserBadgeUtil.formatUserName(user));
            String location = user.getLocation();
            // A null location gives empty text and a hidden line, so a recycled row does not keep
            // the previous user's location.
            holder.binding.userDescription.setText(location != null ? location : "");
            holder.binding.userDescription.setVisibility(location != null ? View.VISIBLE : View.GONE);
            holder.binding.badge.setVisibility(View.GONE);
            int size = getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_medium);
            // Passing the view to Glide ties the request to it. The placeholder shows until the
            // circle-cropped avatar has loaded.
            Glide.with(holder.binding.avatar).load(user.getAvatarUrl(size)).circleCrop()
                    .placeholder(R.drawable.ic_avatar_placeholder).into(holder.binding.avatar);
            // The listener is set again on every bind, so a recycled row picks the user bound to
            // it now, not an earlier one.
            holder.itemView.setOnClickListener(v -> onUserChosen(user));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ItemChooseBuyerBinding binding;

            Holder(ItemChooseBuyerBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}

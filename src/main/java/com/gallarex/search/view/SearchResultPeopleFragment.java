/*
 * People tab built on SearchResultFragment. It supplies the "users" kind and a vertical list, and
 * bindResults feeds result pages into showResults. Each successful SearchUsersResponse page is
 * appended to the PeopleAdapter, and clearResults empties it before a new search or sort. A tap
 * opens the person's profile, and long presses are left unconsumed.
 */
package com.gallarex.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallarex.model.User;
import com.gallarex.model.response.SearchUsersResponse;
import com.gallarex.profile.view.PeopleAdapter;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.search.viewmodel.SearchResult;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentSearchResultPeopleBinding;

import java.util.ArrayList;

/**
 * The people tab of the search screen: the members whose names match, each opening their profile.
 */
public class SearchResultPeopleFragment extends SearchResultFragment implements PeopleAdapter.Callbacks {

    private FragmentSearchResultPeopleBinding binding;
    private PeopleAdapter adapter;
    /**
     * True once a result has come back since the last clear, so the empty view stays hidden while
     * the first page loads.
     */
    private boolean loaded;

    @NonNull
    @Override
    protected String getKind() {
        return "users";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchResultPeopleBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PeopleAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        // Hooked up only once the adapter is set, because results start flowing into showResults
        // from here.
        bindResults(binding.recyclerView, binding.stickyAdViewContainer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped after the base class's teardown; the views must not be used after this point.
        binding = null;
    }

    @Override
    protected void clearResults() {
        loaded = false;
        // Replaces the people with an empty list, so the next page starts the list afresh.
        adapter.setPeople(new ArrayList<>());
        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void showResults(@NonNull SearchResult result) {
        loaded = true;
        // A success with another response type adds nothing; only a failure shows the snackbar.
        if (result.getSuccess() && result.getResponse() instanceof SearchUsersResponse) {
            adapter.addPeople(((SearchUsersResponse) result.getResponse()).getUsers());
        } else if (!result.getSuccess()) {
            BaseActivity.showErrorSnackbar(getView(), getString(R.string.search_error_fetch), Snackbar.LENGTH_LONG);
        }
        // loaded was just set to true, so the empty view depends only on the row count.
        binding.emptyView.setVisibility(loaded && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPersonClicked(@NonNull User user) {
        eventTracker.trackSearchResultClick("user");
        startActivity(UserProfileActivity.createIntent(requireContext(), user.getId()));
    }

    @Override
    public boolean onPersonLongClicked(@NonNull User user) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

/*
 * Shows the praises written about one user, who arrives as a Serializable extra. onCreate builds
 * the header and list, then ties the PraiseListViewModel's LiveData to the adapter, the
 * swipe-refresh spinner and a snackbar. Paginate pages the list by calling the view model, which
 * it takes as its callbacks, as the list scrolls. The header button opens the praise composer for
 * a result. Long presses reach the view model's delete only on the signed-in user's own list.
 */
package com.gallarex.praise.praiselist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallarex.arch.Event;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Praise;
import com.gallarex.model.User;
import com.gallarex.praise.create.view.CreatePraiseFragment;
import com.gallarex.praise.praiselist.viewmodel.PraiseListViewModel;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.databinding.ActivityPraiseListBinding;

import java.io.Serializable;

/**
 * The praises written about a user, under a header with their avatar and, for another member who
 * can be praised, a button to write one. Pull to reload; the list pages as it scrolls. On their
 * own list a long press offers to delete a praise.
 */
public class PraiseListActivity extends BaseActivity implements PraiseListAdapter.Callbacks {

    /**
     * Key of the User extra: createPraiseListIntent writes it and onCreate reads it back.
     */
    private static final String EXTRA_USER = "extraUser";
    /**
     * Request code that onActivityResult matches to pick out the composer's result.
     */
    private static final int REQUEST_CREATE_PRAISE = 9;

    private ActivityPraiseListBinding binding;
    private PraiseListViewModel viewModel;
    private PraiseListAdapter adapter;
    private Paginate paginate;

    public static Intent createPraiseListIntent(Context context, User user) {
        Intent intent = new Intent(context, PraiseListActivity.class);
        // The cast picks putExtra's Serializable overload, which onCreate undoes with
        // getSerializableExtra.
        intent.putExtra(EXTRA_USER, (Serializable) user);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn returns false, onCreate stops here, so binding, viewModel and paginate
        // stay null; onDestroy checks paginate for that case.
        if (!checkSignIn()) {
            return;
        }
        User user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        // An intent without the user extra closes the screen, since every later step needs the
        // user.
        if (user == null) {
            finish();
            return;
        }
        binding = ActivityPraiseListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.praiseToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.praiseCollapsing.setTitle(getString(R.string.praise_list_title, user.getFirstName()));

        // The factory hands the user to the view model, and the provider keeps one instance per
        // activity, so after a rotation the same view model and its loaded praises come back.
        viewModel = new ViewModelProvider(this, new PraiseListViewModel.Factory(user)).get(PraiseListViewModel.class);
        // Fills the view model's fields before viewModel.onCreate reads eventBus and eventTracker.
        HipYardApplication.getInstance().getApplicationComponent().injectPraiseListViewModel(viewModel);
        viewModel.onCreate(savedInstanceState);

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.praise_header_avatar_size);
        GlideApp.with(this)
                .load(user.getAvatarUrl(avatarSize))
                .placeholder(R.drawable.ic_avatar_placeholder)
                .circleCrop()
                .into(binding.praiseListHeaderAvatar);
        // Hidden on the user's own list or when the user can't receive praise, as canWritePraise
        // decides.
        binding.praiseListHeaderButton.setVisibility(viewModel.getCanWritePraise() ? View.VISIBLE : View.GONE);
        binding.praiseListHeaderButton.setText(getString(R.string.actionbar_compose_praise, user.getFirstName()));
        binding.praiseListHeaderButton.setOnClickListener(v -> {
            Intent intent = SingleFragmentActivity.createFragmentIntent(this, CreatePraiseFragment.class);
            // The composer gets the user under the literal key "EXTRA_USER_ITEM", which differs
            // from this screen's EXTRA_USER.
            intent.putExtra("EXTRA_USER_ITEM", (Serializable) user);
            startActivityForResult(intent, REQUEST_CREATE_PRAISE);
        });

        adapter = new PraiseListAdapter(this);
        binding.praiseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.praiseRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.praiseRecyclerView.setAdapter(adapter);
        // Pulling to refresh reloads the list from its first page through the view model.
        binding.swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);

        viewModel.getPraiseList().observe(this, adapter::setPraises);
        // A null value counts as not refreshing.
        viewModel.getRefreshing().observe(this, refreshing -> binding.swipeRefreshLayout.setRefreshing(Boolean.TRUE.equals(refreshing)));
        viewModel.getMessages().observe(this, this::showMessage);

        // Paginate asks the view model for the first page once the list is laid out.
        paginate = Paginate.with(binding.praiseRecyclerView, viewModel).setLoadingTriggerThreshold(4).build();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early.
        if (paginate != null) {
            paginate.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled composer returns another result code, so no snackbar shows.
        if (requestCode == REQUEST_CREATE_PRAISE && resultCode == Activity.RESULT_OK) {
            // The list reloads on the PraiseUpdatedEvent the composer posted.
            Snackbar.make(binding.coordinatorLayout, R.string.praise_created, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthorClicked(@NonNull User author) {
        startActivity(UserProfileActivity.createIntent(this, author.getId()));
    }

    @Override
    public boolean onPraiseLongClicked(@NonNull Praise praise) {
        // Returning false leaves the long press unhandled, so another member's list shows no
        // dialog.
        if (!viewModel.isOwnList()) {
            return false;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.praise_delete_confirmation)
                .setPositiveButton(R.string.button_delete, (dialog, which) -> viewModel.deletePraise(praise))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
        // True tells the row's long-click listener that the press was consumed.
        return true;
    }

    private void showMessage(Event<Integer> event) {
        // A null content means there is nothing to show, as for an event that was already handled.
        Integer message = event.getContentIfNotHandled();
        if (message != null) {
            BaseActivity.showErrorSnackbar(binding.coordinatorLayout, getString(message), Snackbar.LENGTH_LONG);
        }
    }
}

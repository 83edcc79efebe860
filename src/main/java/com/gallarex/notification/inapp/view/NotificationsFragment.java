/*
 * Fragment that implements NotificationsView for the Notifications tab. It creates and injects its
 * presenter in onCreate, then attaches it and loads page 1 in onViewCreated, and detaches it in
 * onDestroyView. So the presenter outlives a recreated view, and each new view reloads. The view
 * methods switch between the list, the empty view and the retry button. binding is null once the
 * view is destroyed, so they return early then. The clear-viewed menu item is visible only when
 * showActionState last reported viewed notifications.
 */
package com.gallarex.notification.inapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.model.Notification;
import com.gallarex.notification.inapp.presenter.NotificationsPresenter;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.FragmentNotificationListBinding;

import java.util.List;

/**
 * The Notifications tab: the member's notifications, newest first, paged as the list scrolls.
 * The menu clears the viewed ones.
 */
public class NotificationsFragment extends Fragment implements NotificationsView, NotificationsAdapter.Callbacks {

    private NotificationsPresenter presenter;
    private FragmentNotificationListBinding binding;
    private NotificationsAdapter adapter;
    private boolean hasViewed;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter is created once per fragment and kept across view recreation.
        presenter = new NotificationsPresenter();
        // Must run before attachView, which uses the injected event bus.
        HipYardApplication.getInstance().getApplicationComponent().injectNotificationsPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentNotificationListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new NotificationsAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Asks for more when the last visible row is within five of the end. With 25 rows,
                // that is from index 20 onward. The presenter ignores the request while it is
                // loading or when there are no more pages.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 5) {
                    presenter.loadMore();
                }
            }
        });
        binding.retryButton.setOnClickListener(v -> presenter.loadNotifications());
        // Attached before loading so the first results have a view to reach.
        presenter.attachView(savedInstanceState, this);
        presenter.loadNotifications();
    }

    @Override
    public void onDestroyView() {
        // Detaching unregisters the presenter from the event bus before binding is cleared.
        presenter.detachView();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.notifications, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        final MenuItem clear = menu.findItem(R.id.menu_clear_viewed_notifications);
        if (clear != null) {
            // hasViewed comes from showActionState, which calls invalidateOptionsMenu so this
            // method runs again.
            clear.setVisible(hasViewed);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_viewed_notifications) {
            presenter.removeViewedNotifications();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        // No indicator is shown here. It only hides the retry button and the empty view that a
        // previous error or empty state left visible.
        if (binding != null) {
            binding.retryButton.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
    }

    /**
     * hasViewedNotifications: the list holds viewed ones, which the menu can clear;
     * readMarkChanged: a notification was just marked viewed, so its row is redrawn.
     */
    @Override
    public void showActionState(boolean hasViewedNotifications, boolean readMarkChanged) {
        hasViewed = hasViewedNotifications;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (readMarkChanged && adapter != null) {
            // Redraws every row, because the adapter shares the Notification objects the presenter
            // just changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showErrorMessage(int message) {
        if (binding == null) {
            return;
        }
        // With nothing in the list, the error takes the empty view's place and offers a retry;
        // otherwise a toast leaves the list in place.
        if (adapter.getItemCount() == 0) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.emptyLabel.setText(message);
            binding.retryButton.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showNotifications(List notifications) {
        if (binding == null) {
            return;
        }
        adapter.setNotifications((List<Notification>) notifications);
        binding.emptyView.setVisibility(View.GONE);
        binding.retryButton.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        if (binding == null) {
            return;
        }
        // Clears the adapter so a later error sees a count of 0 and uses the empty view.
        adapter.setNotifications(java.util.Collections.emptyList());
        binding.emptyLabel.setText(R.string.notifications_empty);
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.retryButton.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * A notification the app has no screen for: its text, with its link as the action when
     * actionLabel isn't 0. needsSignIn is for a signed-out member, who is told to sign in first.
     */
    @Override
    public void showNotificationDetails(String title, String body, int actionLabel, boolean needsSignIn) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(needsSignIn ? getString(R.string.notifications_sign_in_to_open) : body)
                .setNegativeButton(R.string.button_ok, null);
        // The link button is added only for a signed-in member with a label. The OK button just
        // closes the dialog.
        if (actionLabel != 0 && !needsSignIn) {
            // The presenter already holds the notification from onNotificationClicked, so no
            // argument is needed.
            builder.setPositiveButton(actionLabel, (dialog, which) -> presenter.onDetailsActionClicked());
        }
        builder.show();
    }

    @Override
    public void onNotificationClick(Notification notification) {
        presenter.onNotificationClicked(notification);
    }

    @Override
    public void onNotificationLongClick(Notification notification) {
        // A menu with one item, so the index of the chosen item is not needed.
        new AlertDialog.Builder(requireContext())
                .setItems(new CharSequence[]{getString(R.string.notifications_remove)},
                        (dialog, which) -> presenter.removeNotification(notification))
                .show();
    }
}

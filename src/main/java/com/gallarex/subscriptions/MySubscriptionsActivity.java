/*
 * Shows a signed-in member's subscription list and a button whose label and action follow whether
 * a subscription is active. onCreate stops before any layout if checkSignIn fails. Otherwise it
 * binds views, sets the adapter, creates, injects and registers a presenter, and attaches it last
 * so its load results find the views ready. The presenter pushes the list into the subscriptions
 * field, which the inner adapter reads, and pushes the active flag for the button. A click hands
 * the package name back to the presenter, which opens the subscription-management page or the
 * upgrade screen.
 */
package com.gallarex.subscriptions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarex.model.UserSubscriptionResponse;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/** The member's subscriptions, and a button to manage the active one or to subscribe. */
public class MySubscriptionsActivity extends BaseActivity implements MySubscriptionsView {

    @BindView(R.id.my_subscriptions_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.button_manage_subscription)
    Button manageSubscriptions;

    private MySubscriptionsPresenter presenter;
    /**
     * Owned by the activity and read by the adapter by position; showSubscriptions replaces its
     * whole contents.
     */
    private final List<UserSubscriptionResponse> subscriptions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here means the presenter is never made or attached, so none of the view
        // callbacks below run.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_my_subscriptions);
        ButterKnife.bind(this);
        setTitle(R.string.my_subscriptions_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubscriptionsAdapter());
        presenter = new MySubscriptionsPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectMySubscriptionsPresenter(presenter);
        getPresenterRegistry().register(presenter);
        manageSubscriptions.setOnClickListener(v -> presenter.onManageClicked(getPackageName()));
        // Attach goes last because it starts the load, whose results use recyclerView and
        // manageSubscriptions.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void showSubscriptions(List<UserSubscriptionResponse> list) {
        subscriptions.clear();
        subscriptions.addAll(list);
        // The whole list is redrawn, and an empty list shows the empty-state view instead of rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        findViewById(R.id.my_subscriptions_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubscriptionActive(boolean active) {
        // True gives the manage label and false the subscribe label; the presenter picks the click
        // action from the same flag.
        manageSubscriptions.setText(active ? R.string.my_subscriptions_manage : R.string.my_subscriptions_subscribe);
    }

    @Override
    public void showError() {
        showErrorSnackbar(recyclerView, getString(R.string.error_generic_unknown), Snackbar.LENGTH_LONG);
    }

    @Override
    public void openManageSubscriptions(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void openUpgrade() {
        startActivity(UpgradeSubscriptionActivity.Companion.createIntent(this));
    }

    private class SubscriptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's two-line row: text1 takes the plan name and text2 the renewal or
            // expiry line.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every row shows the same monthly plan title; the second line says renews or expires,
            // with the expiry date filled in.
            UserSubscriptionResponse subscription = subscriptions.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(R.string.my_subscriptions_monthly);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(getString(
                    subscription.isAutoRenewing() ? R.string.my_subscriptions_renews : R.string.my_subscriptions_expires,
                    subscription.getExpiryDate()));
        }

        @Override
        public int getItemCount() {
            return subscriptions.size();
        }
    }
}

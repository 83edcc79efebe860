/*
 * Builds one switch per community from the list the presenter supplies and sends every flip to the
 * presenter as a hide or show request. The presenter is created and injected in onCreate, bound
 * once the view exists and detached with it, so it lives through view recreation until onDestroy.
 * rows and communities line up by index: switch i shows community i and is checked while that
 * community is not hidden. The presenter can ask for a confirmation dialog, reset a switch, or
 * report a failed toggle, which puts the switch back.
 */
package com.gallarex.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.gallarex.model.ItemSellingCommunity;
import com.gallarex.settings.presenter.ItemSellingSettingsPresenter;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the member's items are offered: one switch per community they belong to, on while their
 * items show there, and a last one for offering them in further communities.
 */
public class ItemSellingSettingsFragment extends Fragment implements ItemSellingSettingsView {

    private ItemSellingSettingsPresenter presenter;
    private LinearLayout list;
    /**
     * Index-aligned with communities and cleared with the view, so resetToggle never reaches
     * switches of a destroyed layout.
     */
    private final List<SwitchCompat> rows = new ArrayList<>();
    private List<ItemSellingCommunity> communities = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ItemSellingSettingsPresenter();
        // Injection happens here, before onViewCreated binds the view, so the presenter has its
        // dependencies by then.
        HipYardApplication.getInstance().getApplicationComponent().injectItemSellingSettingsPresenter(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_item_selling_settings, container, false);
        list = root.findViewById(R.id.item_selling_settings_list);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.bindView(savedInstanceState, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_item_selling_title);
        }
    }

    @Override
    public void onDestroyView() {
        // Emptied before detaching, so a resetToggle that arrives late finds no rows and does
        // nothing.
        rows.clear();
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showCommunities(List<ItemSellingCommunity> communities) {
        // Kept as given, because resetToggle and the dialog later read each community's name and
        // hidden flag by position.
        this.communities = communities;
        list.removeAllViews();
        rows.clear();
        for (int i = 0; i < communities.size(); i++) {
            ItemSellingCommunity community = communities.get(i);
            SwitchCompat row = (SwitchCompat) getLayoutInflater().inflate(R.layout.item_selling_settings_row, list, false);
            // The placeholder test comes first, so an entry flagged as both placeholder and home
            // still reads as further communities.
            if (community.mIsAdditionalCommunitiesPlaceholder) {
                row.setText(R.string.settings_item_selling_more_communities);
            } else if (community.mIsHomeCommunity) {
                row.setText(getString(R.string.settings_item_selling_home_community, community.mCommunityName));
            } else {
                row.setText(community.mCommunityName);
            }
            list.addView(row);
            rows.add(row);
            // Sets the first checked state and attaches the listener. It must follow rows.add,
            // since it reads rows.get(i).
            resetToggle(i);
        }
    }

    @Override
    public void showWillingToTravelWarning(int position, String communityId) {
        // The dialog cannot be dismissed, so the member must press a button. Each button reports
        // true or false for that position to the presenter.
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.settings_item_selling_willing_to_travel, communities.get(position).mCommunityName))
                .setPositiveButton(R.string.settings_item_selling_hide, (dialog, which) -> presenter.confirmToggleCommunity(position, true))
                .setNegativeButton(R.string.global_cancel, (dialog, which) -> presenter.confirmToggleCommunity(position, false))
                .setCancelable(false)
                .show();
    }

    @Override
    public void resetToggle(int position) {
        // Positions beyond the built switches, for example after the view was cleared, are
        // ignored.
        if (position < rows.size()) {
            SwitchCompat row = rows.get(position);
            // The listener is removed while the state is set, so a programmatic change is not
            // reported as a tap.
            row.setOnCheckedChangeListener(null);
            row.setChecked(!communities.get(position).mIsHidden);
            // Checked means shown, so the presenter receives hide as !checked. Turning a switch
            // off sends true.
            row.setOnCheckedChangeListener((button, checked) -> presenter.toggleCommunity(position, !checked));
        }
    }

    @Override
    public void showToggleError(ItemSellingCommunity community, boolean hide, int position) {
        resetToggle(position);
        BaseActivity.showErrorSnackbar(getView(), getString(R.string.error_generic_unknown), Snackbar.LENGTH_LONG);
    }
}

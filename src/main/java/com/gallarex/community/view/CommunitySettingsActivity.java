/*
 * Hosts the two settings pages in a ViewPager, connects them to CommunitySettingsPresenter and
 * moves data between the pages and the presenter. A loaded community is stored on the activity and
 * pushed to each page whose view exists; pages whose views are created later read it in
 * onViewCreated, so the fields fill whichever comes first. Save reads both pages' fields directly
 * and passes them to the presenter, so it needs both page fragments to be present with bound
 * views.
 */
package com.gallarex.community.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.gallarex.community.presenter.CommunitySettingsPresenter;
import com.gallarex.model.Community;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * An admin's community settings in two tabs, General and Welcome message; Save in the action bar
 * saves both.
 */
public class CommunitySettingsActivity extends BaseActivity implements CommunitySettingsView {

    private static final String EXTRA_COMMUNITY_ID = "com.gallarex.community.SETTINGS_COMMUNITY_ID";

    ViewPager pager;
    TabLayout tabs;

    private CommunitySettingsPresenter presenter;
    /**
     * SettingsPage.onViewCreated reads this, so a page created after the load still gets filled.
     */
    private Community community;
    private View progress;

    /** A null communityId opens the current community's settings. */
    public static Intent createIntent(Context context, @Nullable String communityId) {
        return new Intent(context, CommunitySettingsActivity.class).putExtra(EXTRA_COMMUNITY_ID, communityId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_community_settings);
        ButterKnife.bind(this);
        progress = findViewById(R.id.community_settings_progress);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, yet both pages are
        // still created because ViewPager keeps one neighbour page alive by default, which is what
        // lets save find both.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Every position other than PAGE_GENERAL gives the Welcome page; with a count of
                // 2, that is only position 1.
                return position == CommunitySettingsPresenter.PAGE_GENERAL ? new GeneralSettingsFragment() : new WelcomeMessageFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == CommunitySettingsPresenter.PAGE_GENERAL
                        ? R.string.community_settings_general : R.string.community_settings_welcome_message);
            }
        });
        // The tab labels come from the adapter's getPageTitle.
        tabs.setupWithViewPager(pager);

        presenter = getPresenterRegistry().register(new CommunitySettingsPresenter());
        HipYardApplication.getInstance().getApplicationComponent().injectCommunitySettingsPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
        // A missing or null extra gives a null id here, and the presenter then falls back to the
        // current community.
        presenter.loadCommunity(getIntent().getStringExtra(EXTRA_COMMUNITY_ID));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Save item is added in code and always shown in the action bar, and returning true
        // from its listener consumes the click.
        menu.add(R.string.global_save)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(item -> {
                    save();
                    return true;
                });
        return true;
    }

    private void save() {
        GeneralSettingsFragment general = page(GeneralSettingsFragment.class);
        WelcomeMessageFragment welcome = page(WelcomeMessageFragment.class);
        // Save is skipped without any message when a page fragment is missing or its views are
        // unbound; ButterKnife's unbind nulls bound fields, which is what the textAbout and
        // textWelcome checks detect.
        if (general == null || welcome == null || general.textAbout == null || welcome.textWelcome == null) {
            return;
        }
        presenter.saveSettings(general.textPrejoin.getText().toString(), general.textAbout.getText().toString(),
                general.textRules.getText().toString(), welcome.textWelcome.getText().toString(),
                welcome.switchWelcome.isChecked());
    }

    @Nullable
    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first attached fragment of the given type, or null when none is attached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Override
    public void showCommunity(Community community) {
        // The community is stored before the pages are updated, so a page whose view is created
        // afterwards picks it up in onViewCreated.
        this.community = community;
        setTitle(community.getName());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Pages without a view are skipped here; they fill themselves in onViewCreated.
            if (fragment instanceof SettingsPage && fragment.getView() != null) {
                ((SettingsPage) fragment).showCommunity(community);
            }
        }
    }

    @Override
    public void showPage(int index) {
        // index is one of the presenter's PAGE_ constants.
        pager.setCurrentItem(index);
    }

    @Override
    public void showSaved() {
        Toast.makeText(this, R.string.community_settings_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(int messageRes) {
        // Errors are shown in a long snackbar anchored to the pager.
        showErrorSnackbar(pager, getString(messageRes), Snackbar.LENGTH_LONG);
    }

    /** A tab of the settings; it fills its fields from the community once both exist. */
    public abstract static class SettingsPage extends Fragment {

        abstract void showCommunity(Community community);

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The cast assumes CommunitySettingsActivity hosts the page; any other host causes a
            // ClassCastException.
            Community community = ((CommunitySettingsActivity) requireActivity()).community;
            if (community != null) {
                showCommunity(community);
            }
        }
    }
}

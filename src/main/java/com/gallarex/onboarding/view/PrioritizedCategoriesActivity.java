/*
 * Lets the user choose priority categories, either as a step of onboarding or as a standalone
 * screen. The activity serves as the view for PrioritizedCategoriesPresenter. onCreate builds the
 * expandable list with a header and adapter and shows the spinner. It then creates the presenter,
 * has the application component inject it, and attaches itself. The presenter answers through
 * showCategories, showError, openMainScreen or finishWithTransition. Saving, from the button or
 * the menu item, hands the adapter's selected ids to the presenter, and the onboarding flag from
 * the intent decides which buttons and action bar appear.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.main.view.MainActivity;
import com.gallarex.onboarding.PrioritizedCategoryAdapter;
import com.gallarex.onboarding.presenter.PrioritizedCategoriesPresenter;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;

import java.util.List;

public class PrioritizedCategoriesActivity extends BaseActivity implements PrioritizedCategoriesView,
        PrioritizedCategoryAdapter.OnGroupSelectedCallback {

    /**
     * Extra key written by createIntent and read back in onCreate.
     */
    private static final String KEY_ONBOARDING = "isOnboarding";

    @BindView(R.id.prioritized_category_list)
    ExpandableListView categoryListView;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.button_container)
    RelativeLayout buttonContainer;
    private PrioritizedCategoryAdapter categoryAdapter;

    private PrioritizedCategoriesPresenter presenter;

    /**
     * The flag chooses onboarding mode; onCreate treats an intent without this extra as
     * onboarding, since its default is true.
     */
    public static Intent createIntent(Context context, boolean isOnboaridng) {
        Intent intent = new Intent(context, PrioritizedCategoriesActivity.class);
        intent.putExtra(KEY_ONBOARDING, isOnboaridng);
        return intent;
    }

    /**
     * Adapter callback: a group that becomes selected is collapsed, and a deselected one is
     * expanded, so a group's children show only while it is unselected.
     */
    @Override
    public void onGroupSelected(boolean isSelected, int position) {
        if (isSelected) {
            categoryListView.collapseGroup(position);
        } else {
            categoryListView.expandGroup(position);
        }
    }

    @Override
    public void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_back_left);
    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout space, so the screen does not jump when
     * the spinner and list swap.
     */
    @Override
    public void showLoading(boolean showLoading) {
        if (showLoading) {
            categoryListView.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.INVISIBLE);
            categoryListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openMainScreen() {
        startActivity(MainActivity.createIntent(this));
        finish();
    }

    /**
     * The raw lists go straight to the adapter, and the spinner is hidden only after the data is
     * set, so the list never appears empty in between.
     */
    @Override
    public void showCategories(List categories, List priorityCategories) {
        categoryAdapter.setData(categories, priorityCategories);
        showLoading(false);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showErrorSnackbar(findViewById(android.R.id.content), getString(messageRes), 0);
    }

    @OnClick(R.id.skip_btn)
    public void onClickSkip(View v) {
        presenter.onSkipClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prioritized_categories);
        ButterKnife.bind(this);
        StatusBarUtil.setupStatusBar(this);
        // Defaults to true, so a plain intent to this activity runs in onboarding mode.
        boolean isOnboarding = getIntent().getBooleanExtra(KEY_ONBOARDING, true);

        // Outside onboarding the skip and save buttons are hidden, so saving goes through the
        // menu_save action item; the action bar is shown only in this mode.
        if (!isOnboarding) {
            buttonContainer.setVisibility(View.GONE);
        }

        setupActionBar(isOnboarding);
        showLoading(true);

        // The header is added before setAdapter, and the false argument makes it unselectable, so
        // taps on it are not reported as list clicks.
        View view = getLayoutInflater().inflate(R.layout.prioritized_category_header, categoryListView, false);
        categoryListView.addHeaderView(view, null, false);

        // The activity is passed both as the context and as the adapter's OnGroupSelectedCallback.
        categoryAdapter = new PrioritizedCategoryAdapter(this, this);
        categoryListView.setAdapter(categoryAdapter);

        // Injection happens before attachView, so the presenter's dependencies are in place by the
        // time it receives the view.
        presenter = new PrioritizedCategoriesPresenter(isOnboarding);
        HipYardApplication.getInstance().getApplicationComponent().injectPrioritizedCategoriesPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_prioritized_categories, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Detaching stops the presenter from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu path sends the same selected ids as the save button but calls
        // onSaveMenuClicked, which lets the presenter tell the two entry points apart.
        if (item.getItemId() == R.id.menu_save) {
            presenter.onSaveMenuClicked(categoryAdapter.getSelectedIds());
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.save_btn)
    public void onSaveClicked() {
        presenter.onSaveClicked(categoryAdapter.getSelectedIds());
    }

    /**
     * Outside onboarding the action bar shows a title, up navigation and a blank icon; in
     * onboarding it is hidden entirely.
     */
    private void setupActionBar(boolean isOnboarding) {
        if (!isOnboarding) {
            getSupportActionBar().setIcon(R.drawable.empty);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.prioritized_activity_title);
        } else {
            getSupportActionBar().hide();
        }
    }
}

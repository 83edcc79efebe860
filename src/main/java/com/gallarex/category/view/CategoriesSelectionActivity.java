/*
 * Shows a list of categories supplied by the presenter and returns the one the user picks as the
 * activity result. createIntent writes the options as extras, and onCreate reads them into a new
 * CategoriesSelectionPresenter and wires list taps, the search box and the error text to it. The
 * presenter then drives the screen through the public show, search and finish methods. The picked
 * category goes back in the result intent under one key, written by finishWithCategory and read by
 * getSelectedCategory.
 */
package com.gallarex.category.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;
import com.gallarex.category.CategoriesSelectionPresenter;
import com.gallarex.model.Category;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a category; the pick comes back as the result (read it with
 * getSelectedCategory).
 */
public class CategoriesSelectionActivity extends BaseActivity {

    /**
     * createIntent and onCreate share these keys, and finishWithCategory and getSelectedCategory
     * share RESULT_CATEGORY, so each pair must keep the same string.
     */
    private static final String EXTRA_ALLOW_SEARCH = "allowSearch";
    private static final String EXTRA_INCLUDE_ALL = "includeAll";
    private static final String EXTRA_COMMUNITY_ID = "communityId";
    private static final String EXTRA_MAX_DEPTH = "maxDepth";
    private static final String EXTRA_LEAF_ONLY = "leafOnly";
    private static final String RESULT_CATEGORY = "selectedCategory";

    /**
     * Created in onCreate after the listeners are set; the listeners read this field only when
     * they fire. It stays null when checkSignIn fails.
     */
    private CategoriesSelectionPresenter presenter;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView errorText;
    private EditText searchInput;
    private CategoryAdapter adapter;

    /**
     * allowSearch shows the search box; includeAll offers "All" first; maxDepth is how many
     * levels open (2: top level and their children); leafOnly allows picking only categories
     * without children.
     */
    public static Intent createIntent(Context context, boolean allowSearch, boolean includeAll, String communityId,
                                      int maxDepth, boolean leafOnly) {
        Intent intent = new Intent(context, CategoriesSelectionActivity.class);
        intent.putExtra(EXTRA_ALLOW_SEARCH, allowSearch);
        intent.putExtra(EXTRA_INCLUDE_ALL, includeAll);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        intent.putExtra(EXTRA_MAX_DEPTH, maxDepth);
        intent.putExtra(EXTRA_LEAF_ONLY, leafOnly);
        return intent;
    }

    /** The category picked, from the result intent; null without one. */
    @Nullable
    public static Category getSelectedCategory(@Nullable Intent data) {
        return data == null ? null : (Category) data.getSerializableExtra(RESULT_CATEGORY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn returns false, nothing below runs: no layout, no views and no
        // presenter. That is why onBackPressed copes with a null presenter.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_categories_selection);
        listView = findViewById(R.id.categories_list);
        progressBar = findViewById(R.id.categories_progress);
        errorText = findViewById(R.id.categories_error);
        searchInput = findViewById(R.id.categories_search);
        adapter = new CategoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                presenter.onCategoryClicked(adapter.getItem(position)));
        // Tapping the error text starts the load again.
        errorText.setOnClickListener(v -> presenter.loadCategories());
        // Every change to the text is passed to the presenter as the whole current query,
        // including clearSearch setting it empty.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onSearchQueryChanged(s.toString());
            }
        });

        Intent intent = getIntent();
        // A missing extra falls back to search shown, no "All" row, two levels and leaf-only
        // picking. createIntent always writes all five, so these defaults matter only for other
        // intents.
        presenter = new CategoriesSelectionPresenter(intent.getStringExtra(EXTRA_COMMUNITY_ID),
                intent.getBooleanExtra(EXTRA_ALLOW_SEARCH, true),
                intent.getBooleanExtra(EXTRA_INCLUDE_ALL, false),
                intent.getIntExtra(EXTRA_MAX_DEPTH, 2),
                intent.getBooleanExtra(EXTRA_LEAF_ONLY, true));
        // The presenter is injected and registered before attachView hands it this activity and
        // the saved state.
        getActivityComponent().injectCategoriesSelectionPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to handle Back. The activity closes as usual only
        // when the presenter returns false or there is no presenter.
        if (presenter == null || !presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void setSearchVisible(boolean visible) {
        searchInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearSearch() {
        // Setting the text fires the watcher, so the presenter also receives an empty query.
        searchInput.setText("");
    }

    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The error text is hidden when loading starts but left as it is when loading stops, so an
        // error shown after a failed load stays visible.
        if (loading) {
            errorText.setVisibility(View.GONE);
        }
    }

    public void showError() {
        errorText.setVisibility(View.VISIBLE);
    }

    public void showCategories(List<Category> categories, String title) {
        setTitle(title);
        adapter.setCategories(categories);
    }

    public void finishWithCategory(Category category) {
        Intent result = new Intent();
        // Stored under RESULT_CATEGORY so getSelectedCategory can read it back from the result
        // data.
        result.putExtra(RESULT_CATEGORY, category);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static class CategoryAdapter extends ArrayAdapter<Category> {

        CategoryAdapter(Context context) {
            super(context, R.layout.item_category_row, new ArrayList<>());
        }

        void setCategories(List<Category> categories) {
            clear();
            addAll(categories);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as it is; each bind overwrites the text and chevron, so
            // nothing from the previous category is left.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_category_row, parent, false);
            Category category = getItem(position);
            TextView name = row.findViewById(R.id.category_row_name);
            View chevron = row.findViewById(R.id.category_row_chevron);
            // The full name is shown only when the category asks for it and has one; otherwise the
            // short name is shown.
            name.setText(category.showFullName() && category.getFullName() != null
                    ? category.getFullName() : category.getName());
            boolean hasChildren = category.getChildren() != null && !category.getChildren().isEmpty();
            // INVISIBLE rather than GONE keeps the chevron's space in the row whether or not it
            // shows.
            chevron.setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}

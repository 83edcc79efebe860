/*
 * Item list screen for one category, or for a whole community through the "All" category. Every
 * public createIntent overload funnels into the private one, which packs category, filter, query,
 * community and community id as extras. onCreate first checks sign-in, then sets the title from
 * the category. It adds a CategoryItemsFragment built from those extras only when none with
 * FRAGMENT_TAG exists yet. A recreated activity therefore keeps the fragment that was restored
 * instead of adding a second one.
 */
package com.gallarex.category.items.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.view.BaseActivity;

/**
 * Shows a category's items (or a community's, for the "All" category) in CategoryItemsFragment,
 * with an optional filter and search query.
 */
public class CategoryItemsActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_FILTER = "filter";
    private static final String EXTRA_QUERY = "query";
    private static final String EXTRA_COMMUNITY = "community";
    private static final String EXTRA_COMMUNITY_ID = "communityId";
    private static final String FRAGMENT_TAG = "categoryItems";

    /** The category's items in the community with this id. */
    public static Intent createIntent(Context context, Category category, Filter filter, String communityId) {
        // Passes only the id; the community extra stays null.
        return createIntent(context, category, filter, null, null, communityId);
    }

    /** The category's items in community. */
    public static Intent createIntent(Context context, Category category, Filter filter, Community community) {
        // The id comes from the community, so a null community gives a null id as well.
        return createIntent(context, category, filter, null, community, community != null ? community.getId() : null);
    }

    /** The category's items in community that match query. */
    public static Intent createIntent(Context context, Category category, Filter filter, String query,
                                      Community community) {
        return createIntent(context, category, filter, query, community, community != null ? community.getId() : null);
    }

    private static Intent createIntent(Context context, Category category, Filter filter, String query,
                                       Community community, String communityId) {
        Intent intent = new Intent(context, CategoryItemsActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        // A missing filter becomes Filter.ALL, so the fragment always receives a filter.
        intent.putExtra(EXTRA_FILTER, filter != null ? filter : Filter.ALL);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_COMMUNITY, community);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        // Started from the application context when searching from an open category.
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn() returns false, no layout or fragment is set up.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_category_items);
        Category category = (Category) getIntent().getSerializableExtra(EXTRA_CATEGORY);
        // A null category leaves the default title and still reaches the fragment as null.
        if (category != null) {
            setTitle(category.getName());
        }
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            CategoryItemsFragment fragment = CategoryItemsFragment.newInstanceForCategory(category,
                    (Filter) getIntent().getSerializableExtra(EXTRA_FILTER),
                    getIntent().getStringExtra(EXTRA_QUERY),
                    (Community) getIntent().getSerializableExtra(EXTRA_COMMUNITY),
                    getIntent().getStringExtra(EXTRA_COMMUNITY_ID));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_items_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }
}

package com.gallarex.view;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import com.gallarex.search.manager.RecentSearchAdapter;

/**
 * Gives a SearchView the recent-search suggestions: the screen then fills them through
 * {@link RecentSearchAdapter#setRecentSearches}, and picking one hands its query to the
 * listener.
 */
public class SearchViewHelper {

    /** Takes a query picked from the suggestions; returns whether it was handled. */
    public interface OnQueryListener {
        Boolean onQuery(String query);
    }

    private final Context context;

    public SearchViewHelper(Context context) {
        this.context = context;
    }

    /** Sets searchView's suggestions adapter and sends the query of a picked suggestion to listener. */
    public void attach(final SearchView searchView, final OnQueryListener listener) {
        final RecentSearchAdapter adapter = new RecentSearchAdapter(context);
        searchView.setSuggestionsAdapter(adapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                String query = adapter.getQuery(position);
                if (query == null) {
                    return false;
                }
                Boolean handled = listener.onQuery(query);
                return handled != null && handled;
            }
        });
    }
}

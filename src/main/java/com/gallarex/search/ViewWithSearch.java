package com.gallarex.search;

import java.util.List;

/**
 * A view with a search box whose suggestions are the user's recent searches.
 */
public interface ViewWithSearch {

    /** Replaces the suggestions offered under the search box with recentSearches (strings). */
    void updateRecentSearches(List recentSearches);
}

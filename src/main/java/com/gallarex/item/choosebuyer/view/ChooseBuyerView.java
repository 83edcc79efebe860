/*
 * Extends ViewWithSearch with callbacks that deliver suggested users, either as an untyped List or
 * as a SuggestedUsersResponse, and switch search loading on or off.
 */
package com.gallarex.item.choosebuyer.view;

import com.gallarex.model.response.SuggestedUsersResponse;
import com.gallarex.search.ViewWithSearch;

import java.util.List;

public interface ChooseBuyerView extends ViewWithSearch {

    void showSuggestedUsers(List users);
    void showSuggestedUsersResponse(SuggestedUsersResponse users);

    void setSearchLoading(final boolean loading);
}

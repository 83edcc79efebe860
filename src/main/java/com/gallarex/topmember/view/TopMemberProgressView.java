package com.gallarex.topmember.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.response.TopMemberResponse;

/**
 * Implemented by TopMemberProgressFragment. For each loaded response the presenter calls
 * showProgress first, then showTopMemberStatus at most once.
 */
public interface TopMemberProgressView extends BaseView {

    /**
     * Indicates the values have been retrieved and the view should be updated
     * with the progress values
     * @param response user top member progress
     */
    void showProgress(TopMemberResponse response);

    /**
     * Indicates something went wrong attempting to fetch the data and the retry button
     * should be displayed
     */
    void showError();

    /**
     * Updates the current top member status
     * @param isTopMember indicates if the current user is a top member this month
     * @param month        the month the status refers to
     */
    void showTopMemberStatus(boolean isTopMember, String month);

    /**
     * Opens the webview with the given url.
     */
    void openWebview(String url);
}

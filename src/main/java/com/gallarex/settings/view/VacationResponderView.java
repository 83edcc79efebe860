package com.gallarex.settings.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.User;

/**
 * Calls the presenter makes on the vacation responder screen. The end date arrives as a
 * ready-made string.
 */
public interface VacationResponderView extends BaseView {
    void showSettings(boolean isVacationModeEnabled, boolean isAutoReplyEnabled, int durationDays, String durationText);
    /** As showSettings, with the auto reply's text and the member who sends it, for its preview. */
    void showVacationDetails(boolean isVacationModeEnabled, boolean isAutoReplyEnabled, int durationDays,
                             String durationText, String autoResponseText, User user);
    void setLoading(boolean loading);
    /** A change didn't reach the server; messageRes says so. */
    void showUpdateError(int messageRes);
    void showErrorView();
    /** Vacation mode is on until endDate. */
    void showVacationOnUntil(String endDate);
}

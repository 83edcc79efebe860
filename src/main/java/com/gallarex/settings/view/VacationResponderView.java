package com.gallarex.settings.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.User;

/**
 * Calls the presenter makes on the vacation responder screen. Days and expiration arrive as
 * ready-made strings.
 */
public interface VacationResponderView extends BaseView {
    void showSettings(boolean isVacationModeEnabled, boolean isAutoReplyEnabled, int durationDays, String durationText);
    void showVacationDetails(boolean isShippingPackagesEnabled, boolean isAutoReplyEnabled, int seekbarProgress,
                             String vacationDays, String vacationExpiration, User user);
    void setVacationModeEnabled(boolean enabled);
    void showSeekbarProgress(int progress);
    void showErrorView();
    void showErrorMessage(String errorMessage);
}

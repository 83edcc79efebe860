/*
 * Lists the dialogs the feed can ask its view to show or dismiss: sign-in, rating, error,
 * vacation, and store dialogs.
 */
package com.gallarex.feed.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.PublicStore;
import com.gallarex.settings.view.VacationDialogFragment;

public interface FeedDialogView extends BaseView {

    void showSignInDialog();

    void showRateDialog();

    void showError(String errorMessage);

    void showVacationDialog(String dialogTitle, VacationDialogFragment.VacationDialogCallback callback);

    void showVacationConfirm(VacationDialogFragment.VacationDialogCallback callback);

    void dismissDialog();

    void showStoreDialog(PublicStore data);
}

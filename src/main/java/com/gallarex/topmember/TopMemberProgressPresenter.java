/*
 * Loads the signed-in user's top-member progress from the API and forwards it to a
 * TopMemberProgressView: first the per-criterion progress, then a badge status line. attachView
 * starts the load at once, so api and userStore must be injected before it is called. The result
 * is observed on the Android main thread and goes to showProgress and then showBadgeStatus. Any
 * error only asks the view to show its retry state.
 */
package com.gallarex.topmember;

import android.os.Bundle;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.config.BuildContext;
import com.gallarex.model.response.TopMemberResponse;
import com.gallarex.topmember.view.TopMemberProgressView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TopMemberProgressPresenter extends BasePresenter<TopMemberProgressView> {

    GallaRexApi api;

    BuildContext buildContext;

    UserStore userStore;

    public void attachView(Bundle savedState, TopMemberProgressView view) {
        super.attachView(savedState, view);

        loadProgress();
    }

    public void openProgramRules() {
        // buildContext is used only here, so it can be missing during loading but must be set
        // before the rules link is clicked.
        String url = buildContext.getBaseUrl() + "/top_members/program_rules";
        getView().openWebview(url);
    }

    /**
     * Shows the top member status.
     */
    void showBadgeStatus(TopMemberResponse response) {
        // Counts the same five criteria the fragment marks with checkmarks: good standing, total
        // praises, current praises, current transactions, and zero inactive weeks.
        int metCount = 0;
        if (response.goodStanding) {
            metCount++;
        }
        if (response.topMemberCriteria.topMemberTotalPraises.isAtGoal()) {
            metCount++;
        }
        if (response.topMemberCriteria.topMemberCurrentPraises.isAtGoal()) {
            metCount++;
        }
        if (response.topMemberCriteria.topMemberCurrentTransactions.isAtGoal()) {
            metCount++;
        }
        if (response.topMemberCriteria.topMemberCurrentInactiveWeeks.current == 0) {
            metCount++;
        }

        // topMember wins regardless of the count; otherwise status is shown only when all five
        // criteria are met. For example, four of five met with topMember false makes no view call
        // at all.
        if (response.topMember) {
            // Member earned the badge this month.
            getView().showTopMemberStatus(true, currentMonthName());
        } else if (metCount == 5) {
            // Member qualifies for the next month
            getView().showTopMemberStatus(false, nextMonthName());
        }
    }

    private String currentMonthName() {
        Calendar now = Calendar.getInstance();
        // "MMMM" gives the full month name in the device's default locale.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        return monthFormat.format(now.getTime());
    }

    private String nextMonthName() {
        Calendar now = Calendar.getInstance();
        // Calendar.add rolls the year and clamps the day, so December gives January and January 31
        // gives a February date.
        now.add(Calendar.MONTH, 1);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        return monthFormat.format(now.getTime());
    }

    public void loadProgress() {
        // The subscription is handed to BasePresenter's addDisposable; userStore.getUser() must
        // return a user here.
        addDisposable(
                api.getTopMemberProgress(userStore.getUser().getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onProgressLoaded(response),
                                throwable -> onProgressError(throwable)));
    }

    private void onProgressLoaded(TopMemberResponse response) {
        getView().showProgress(response);
        showBadgeStatus(response);
    }

    private void onProgressError(Throwable throwable) {
        getView().showError();
    }
}

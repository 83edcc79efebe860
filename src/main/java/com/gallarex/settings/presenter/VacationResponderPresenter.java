/*
 * Shows and edits the user's vacation settings: whether vacation is on, how many days remain, and
 * whether the auto responder is on. loadVacation derives these from the server. The edit methods
 * change the local state and redraw at once, then send updateVacation for a positive day count or
 * deleteVacation for zero. A successful save refetches the user. A successful delete clears the
 * vacation on the stored user. Either success posts OnUserObjectChangedEvent on the bus. A failed
 * save, or a failed delete other than a 404, shows an error and calls loadVacation to return to
 * the server's state.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.User;
import com.gallarex.model.Vacation;
import com.gallarex.model.response.VacationResponse;
import com.gallarex.settings.view.VacationResponderView;
import com.gallarex.util.DateUtil;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import timber.log.Timber;

public class VacationResponderPresenter extends BasePresenter<VacationResponderView> {

    GallaRexApi api;
    UserStore userStore;
    SharedPrefsUtil prefs;
    EventBus bus;

    /**
     * Local copy of the settings. The edit methods change these before the server confirms them.
     */
    private boolean vacationEnabled;
    private int daysRemaining;
    private boolean autoResponder;

    public void loadVacation() {
        getView().setLoading(true);
        // Reset first, so a response with no vacation reads as zero days and switched off.
        daysRemaining = 0;
        addDisposable(api.getVacation()
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(VacationResponderPresenter.this::hideProgress)
                .subscribeWith(new DisposableSingleObserver<VacationResponse>() {
                    @Override
                    public void onSuccess(VacationResponse vacationResponse) {
                        Vacation vacation = vacationResponse.vacation;
                        if (vacation != null) {
                            long endsAt = vacation.endsAt;
                            // An end of zero or below means no end time and is treated as zero
                            // days.
                            if (endsAt > 0) {
                                daysRemaining = daysUntilEnd(endsAt);
                            } else {
                                daysRemaining = 0;
                            }
                            autoResponder = vacationResponse.vacation.autoResponder;
                        }
                        // Example: an end 1.5 days away gives 2 days, so vacation is enabled and
                        // the server's autoResponder is kept. An end in the past gives 0 days, so
                        // both are false.
                        vacationEnabled = daysRemaining > 0;
                        autoResponder = vacationEnabled && autoResponder;
                        getView().showVacationDetails(vacationEnabled, autoResponder,
                                daysRemaining,
                                formatDateAfterDays(daysRemaining),
                                vacationResponse.autoResponseText,
                                userStore.getUser());
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showErrorView();
                    }
                }));
    }

    public void setAutoResponderEnabled(boolean enabled) {
        autoResponder = enabled;
        // With zero days saveVacation sends nothing, so this only changes the local flag and
        // redraws.
        saveVacation(daysRemaining, autoResponder);
        getView().showSettings(vacationEnabled, autoResponder, daysRemaining, formatDateAfterDays(daysRemaining));
    }

    public void setDays(int days) {
        // Setting the same day count again does nothing.
        if (daysRemaining != days) {
            daysRemaining = days;
            if (daysRemaining > 0) {
                saveVacation(daysRemaining, autoResponder);
            } else {
                // Zero days turns the auto responder off and deletes the vacation on the server.
                autoResponder = false;
                deleteVacation();
            }
            getView().showSettings(vacationEnabled, autoResponder, daysRemaining, formatDateAfterDays(daysRemaining));
        }
    }

    public void onVacationToggled(boolean selected) {
        if (vacationEnabled != selected) {
            vacationEnabled = selected;
            if (vacationEnabled) {
                // Switching vacation on starts it at one day.
                daysRemaining = 1;
                saveVacation(daysRemaining, autoResponder);
            } else {
                daysRemaining = 0;
                autoResponder = false;
                deleteVacation();
            }
            getView().showSettings(vacationEnabled, autoResponder, daysRemaining, formatDateAfterDays(daysRemaining));
        }
    }

    public void onViewResumed() {
        // Redraws the end date and records in prefs the time this happened.
        if (vacationEnabled && daysRemaining > 0) {
            getView().showVacationOnUntil(formatDateAfterDays(daysRemaining));
            prefs.saveVacationTimestamp(System.currentTimeMillis());
        }
    }

    private void saveVacation(final int days, final boolean autoFlag) {
        // A day count of zero or below sends no request.
        if (days > 0) {
            addDisposable(api.updateVacation(days, autoFlag)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // Refetches the user after saving so the stored user and bus listeners
                            // see the new vacation.
                            fetchUser();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.d("Error saving vacation: %s", e.getLocalizedMessage());
                            getView().showUpdateError(R.string.settings_vacation_responder_update_vacation_error);
                            // reload the vacation to revert to the server's state
                            loadVacation();
                        }
                    }));
        }
    }

    private void deleteVacation() {
        addDisposable(api.deleteVacation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        final User user = userStore.getUser();
                        // Clears the vacation on the stored user locally instead of fetching the
                        // user again.
                        user.getInactivity().setVacation(null);
                        userStore.setUser(user);
                        OnUserObjectChangedEvent event = new OnUserObjectChangedEvent(0, user);
                        bus.post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("Error deleting vacation: %s", e.getLocalizedMessage());
                        // no error is shown for a 404
                        if (!(e instanceof HttpException && ((HttpException) e).code() == 404)) {
                            getView().showUpdateError(R.string.settings_vacation_responder_update_vacation_error);
                            // reload the vacation to revert to the server's state
                            loadVacation();
                        }
                    }
                }));
    }

    private void fetchUser() {
        addDisposable(api.getCurrentUser()
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        userStore.setUser(user);
                        final OnUserObjectChangedEvent evt = new OnUserObjectChangedEvent(0, user);
                        bus.post(evt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is only logged, and the stored user stays as it was.
                        Timber.d("Error refreshing user: %s", e.getLocalizedMessage());
                    }
                }));
    }

    /**
     * timeStamp is in epoch seconds. The result is the days left, a part day counting as a whole
     * one, and never negative: a vacation of ten days set a minute ago has 10 left, 129600 seconds
     * left (1.5 days) gives 2, and an end in the past gives 0.
     */
    private int daysUntilEnd(long timeStamp) {
        // Converts milliseconds to seconds so the value matches the epoch-second end time.
        final long now = Calendar.getInstance().getTimeInMillis() / 1000L;
        final long secondsLeft = Math.max(0L, timeStamp - now);
        // Floating-point division keeps the fraction for ceil. Integer division would round 1.5
        // days down to 1.
        return (int) Math.ceil(secondsLeft / 86400.0);
    }

    private void hideProgress() {
        getView().setLoading(false);
    }

    private String formatDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // The days are added to today's date, rolling into the next month or year as needed. Zero
        // days gives today.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return DateUtil.formatDate(calendar.getTime());
    }
}

package com.gallarex.feed.presenter;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.feed.view.FeedDialogView;
import com.gallarex.model.Membership;
import com.gallarex.model.PublicStore;
import com.gallarex.model.User;
import com.gallarex.model.Vacation;
import com.gallarex.settings.view.VacationDialogFragment;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The prompts the feed shows over itself: a reminder shortly before the member's vacation ends
 * (extend it?), a welcome back once the server has ended an inactive period (check the pending
 * transactions), and what to do with a public store the member opened from a link.
 */
public class FeedDialogPresenter extends BasePresenter<FeedDialogView> {

    GallaRexApi api;
    UserStore userStore;
    SharedPrefsUtil sharedPrefsUtil;
    EventBus eventBus;

    private final VacationDialogFragment.VacationDialogCallback dialogCallback;
    /** The reminder shows once the vacation has fewer days left than this. */
    private final int reminderThresholdDays;

    public FeedDialogPresenter(VacationDialogFragment.VacationDialogCallback dialogCallback,
                               int reminderThresholdDays) {
        this.dialogCallback = dialogCallback;
        this.reminderThresholdDays = reminderThresholdDays;
    }

    /** Shows the one prompt that applies now, if any. */
    public void checkDialogs() {
        User user = userStore.getUser();
        if (!isViewAttached() || user == null || User.anonymousUser().equals(user)) {
            return;
        }
        if (sharedPrefsUtil.isInactivityEnded()) {
            sharedPrefsUtil.setInactivityEnded(false);
            getView().showVacationConfirm(dialogCallback);
            return;
        }
        Vacation vacation = currentVacation(user);
        if (vacation == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long secondsLeft = vacation.endsAt - TimeUnit.MILLISECONDS.toSeconds(now);
        int daysLeft = (int) TimeUnit.SECONDS.toDays(secondsLeft);
        boolean remindedToday = now - sharedPrefsUtil.getVacationTimestamp() < TimeUnit.DAYS.toMillis(1);
        if (secondsLeft > 0 && daysLeft < reminderThresholdDays && !remindedToday) {
            sharedPrefsUtil.saveVacationTimestamp(now);
            String message = HipYardApplication.getInstance().getResources().getQuantityString(
                    R.plurals.feed_vacation_reminder_message, daysLeft, daysLeft);
            getView().showVacationDialog(message, dialogCallback);
        }
    }

    /** Extends the vacation to the longest the server allows, keeping the auto reply as it is. */
    public void enableVacationResponder() {
        addDisposable(api.getVacation()
                .flatMapCompletable(response -> api.updateVacation(
                        response.maxDaysLength > 0 ? response.maxDaysLength : reminderThresholdDays,
                        response.vacation == null || response.vacation.autoResponder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reloadUser, this::onVacationError));
    }

    /** From the reminder: the vacation goes on for the reminder's span again, with the auto reply. */
    public void enableVacationResponderFromReminder() {
        addDisposable(api.updateVacation(Math.max(1, reminderThresholdDays), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reloadUser, this::onVacationError));
    }

    /** The member went from the welcome-back prompt to their transactions. */
    public void onGoToTransactionsClicked() {
        sharedPrefsUtil.setInactivityEnded(false);
    }

    /**
     * A public store the member opened: blocked stores and communities that denied the member
     * say so, a store too far away says where it is, and otherwise the member may join its
     * community.
     */
    public void handlePublicStore(PublicStore publicStore) {
        if (!isViewAttached() || publicStore == null) {
            return;
        }
        Membership membership = userStore.getUser() != null
                ? userStore.getUser().findUserMembership(publicStore.communityId) : null;
        if (publicStore.isBlocked) {
            getView().dismissDialog();
        } else if (membership != null && membership.getStatus() == Membership.Status.DENIED) {
            getView().showRateDialog();
        } else if (!publicStore.isNearby) {
            getView().showError(publicStore.communityName);
        } else {
            getView().showStoreDialog(publicStore);
        }
    }

    private Vacation currentVacation(User user) {
        User.Inactivity inactivity = user.getInactivity();
        if (inactivity == null || inactivity.vacation == null
                || !User.Inactivity.STATUS_VACATION.equals(inactivity.getStatus())) {
            return null;
        }
        return inactivity.vacation;
    }

    private void reloadUser() {
        addDisposable(api.getCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    userStore.setUser(user);
                    eventBus.post(new OnUserObjectChangedEvent(OnUserObjectChangedEvent.CHANGE_TYPE_UPDATED, user));
                }, throwable -> Timber.d(throwable, "User not reloaded after the vacation change")));
    }

    private void onVacationError(Throwable throwable) {
        Timber.d(throwable, "Vacation not updated");
        if (isViewAttached()) {
            getView().showSignInDialog();
        }
    }
}

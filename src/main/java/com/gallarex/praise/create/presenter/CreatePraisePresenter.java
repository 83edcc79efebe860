package com.gallarex.praise.create.presenter;

import androidx.annotation.NonNull;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.User;
import com.gallarex.praise.create.view.CreatePraiseView;
import com.gallarex.praise.event.PraiseUpdatedEvent;
import com.renlarex.hipyard.R;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Writes a praise for a user. While it is sent the screen shows progress; once the server has it,
 * praise lists hear of it and the screen closes with the new praise as its result.
 */
public class CreatePraisePresenter extends BasePresenter<CreatePraiseView> {

    @Inject
    GallaRexApi api;

    @Inject
    EventTracker eventTracker;

    private final User user;
    private boolean submitting;

    /** @param user the user the praise is for */
    public CreatePraisePresenter(@NonNull User user) {
        this.user = user;
    }

    /** Sends body as a praise for the user; a second submit while one is under way is ignored. */
    public void submitPraise(@NonNull String body) {
        if (submitting) {
            return;
        }
        submitting = true;
        eventTracker.trackPraiseMemberClick();
        getView().showProgress(true);
        addDisposable(api.addPraise(user.getId(), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    submitting = false;
                    EventBus.getDefault().post(new PraiseUpdatedEvent());
                    if (isViewAttached()) {
                        getView().showProgress(false);
                        getView().finishWithResult(response.getPraise());
                    }
                }, error -> {
                    Timber.e(error, "Error adding a praise");
                    submitting = false;
                    if (isViewAttached()) {
                        getView().showProgress(false);
                        getView().showErrorToast(R.string.praise_error_create);
                    }
                }));
    }
}

/*
 * attachView fills the form from the stored user once, on the first attach. save trims both names,
 * rejects a blank one, and sends the rest to the server; on success it stores and announces the
 * returned user before telling the view.
 */
package com.gallarex.member.changename.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.changename.view.ChangeNameView;
import com.gallarex.model.User;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the member's first and last name, both required. The saved member replaces the stored
 * one and is announced, so every screen that shows the name shows the new one.
 */
public class ChangeNamePresenter extends BasePresenter<ChangeNameView> {

    GallaRexApi api;
    UserStore userStore;
    EventBus eventBus;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, ChangeNameView view) {
        // Read before super.attachView, so the name is filled in only while initialized was still
        // false.
        boolean first = !initialized;
        super.attachView(savedInstanceState, view);
        if (first) {
            User user = userStore.getUser();
            view.showName(user.getFirstName(), user.getLastName());
        }
    }

    public void save(String firstName, String lastName) {
        // Null counts as empty and trimming makes blanks empty, so ("Ann ", "  ") gives "Ann" and
        // "", showNameRequired runs and no request is sent.
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
            getView().showNameRequired();
            return;
        }
        getView().setSaving(true);
        addDisposable(api.updateUserName(first, last)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    userStore.setUser(user);
                    eventBus.post(new OnUserObjectChangedEvent(0, user));
                    getView().setSaving(false);
                    getView().onNameSaved();
                }, e -> {
                    // On failure the stored user is left as it was and only the saving state is
                    // cleared.
                    getView().setSaving(false);
                    getView().showError();
                }));
    }
}

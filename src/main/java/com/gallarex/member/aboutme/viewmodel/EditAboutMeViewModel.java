package com.gallarex.member.aboutme.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BaseViewModel;
import com.gallarex.arch.Event;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The member's "about me" text. Saving sends it and, once the server took it, stores the updated
 * member; the screen hears once whether it worked.
 */
public class EditAboutMeViewModel extends BaseViewModel {

    GallaRexApi api;
    UserStore userStore;

    private final MutableLiveData<Boolean> saving = new MutableLiveData<>(false);
    private final MutableLiveData<Event<Boolean>> saved = new MutableLiveData<>();

    public String getAboutMe() {
        String about = userStore.getUser().getAbout();
        return about == null ? "" : about;
    }

    public LiveData<Boolean> isSaving() {
        return saving;
    }

    /** true once the text is saved, false when saving failed. */
    public LiveData<Event<Boolean>> getSaved() {
        return saved;
    }

    public void save(String aboutMe) {
        saving.setValue(true);
        addDisposable(api.updateUserAboutMe(aboutMe.trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    userStore.setUser(user);
                    saving.setValue(false);
                    saved.setValue(new Event<>(true));
                }, e -> {
                    saving.setValue(false);
                    saved.setValue(new Event<>(false));
                }));
    }
}

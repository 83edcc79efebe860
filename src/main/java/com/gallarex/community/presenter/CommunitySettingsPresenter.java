/*
 * Loads a community for the settings screen and saves its edits in two API calls. loadCommunity
 * fills the community field that saveSettings needs, and saveSettings does nothing until a load
 * has succeeded. A save first checks the stored user's admin rights and the welcome-message rule.
 * It then sends the General request and, only after that succeeds, the Welcome request. The
 * community returned by the second call replaces the held one and is redrawn.
 */
package com.gallarex.community.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.community.view.CommunitySettingsView;
import com.gallarex.model.Community;
import com.gallarex.model.request.UpdateCommunitySettingsRequest;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * An admin's settings of a community: the General page (join tagline, about, rules) and the
 * Welcome-message page. Saving sends each page's fields as their own request, General first.
 */
public class CommunitySettingsPresenter extends BasePresenter<CommunitySettingsView> {

    /**
     * These tab indexes are shared with CommunitySettingsActivity's pager adapter, which builds
     * GeneralSettingsFragment at PAGE_GENERAL and WelcomeMessageFragment at every other position.
     */
    public static final int PAGE_GENERAL = 0;
    public static final int PAGE_WELCOME_MESSAGE = 1;

    GallaRexApi api;
    UserStore userStore;

    /**
     * This holds the last community loaded or saved, and it is null before the first successful
     * load.
     */
    private Community community;

    /** A null id loads the current community. */
    public void loadCommunity(@Nullable String communityId) {
        // With no id given and no current community, id stays null, and the load error is shown
        // without sending a request.
        String id = communityId != null ? communityId
                : userStore.getCurrentCommunity() != null ? userStore.getCurrentCommunity().getId() : null;
        if (id == null) {
            view().showError(R.string.community_settings_load_error);
            return;
        }
        view().showProgress();
        addDisposable(api.getCommunity(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    community = loaded;
                    view().hideProgress();
                    view().showCommunity(loaded);
                }, throwable -> {
                    view().hideProgress();
                    view().showError(R.string.community_settings_load_error);
                }));
    }

    /**
     * Only the community's admins may save. A welcome message that is switched on must have text;
     * otherwise its page is shown with the error.
     */
    public void saveSettings(String joinTagline, String about, String rules, String welcomeMessage, boolean welcomeEnabled) {
        if (community == null) {
            return;
        }
        if (!community.isAdmin(userStore.getUser())) {
            view().showError(R.string.community_settings_not_admin);
            return;
        }
        // Because of trim, a message of only spaces counts as empty; with the switch off, an empty
        // message is let through. welcomeMessage must not be null here.
        if (welcomeEnabled && TextUtils.isEmpty(welcomeMessage.trim())) {
            // The Welcome page is switched to before the error appears, so the admin sees the
            // field the error is about.
            view().showPage(PAGE_WELCOME_MESSAGE);
            view().showError(R.string.community_settings_welcome_message_empty);
            return;
        }
        view().showProgress();
        String id = community.getId();
        // flatMap chains the two requests, so the Welcome request is sent only after the General
        // one succeeds, and the General response c is discarded; a failure of either call leads to
        // the same save error.
        addDisposable(api.updateCommunitySettings(id, UpdateCommunitySettingsRequest.general(joinTagline, about, rules))
                .flatMap(c -> api.updateCommunitySettings(id, UpdateCommunitySettingsRequest.welcomeMessage(welcomeMessage, welcomeEnabled)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    // The result of the second request becomes the held community, so a later save
                    // uses its id.
                    community = saved;
                    view().hideProgress();
                    view().showCommunity(saved);
                    view().showSaved();
                }, throwable -> {
                    view().hideProgress();
                    view().showError(R.string.community_settings_save_error);
                }));
    }
}

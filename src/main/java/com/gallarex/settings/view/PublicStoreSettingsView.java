package com.gallarex.settings.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.PublicStore;
import com.gallarex.sharing.ShareLinks;

/** The public store settings as PublicStoreSettingsPresenter drives them. */
public interface PublicStoreSettingsView extends BaseView {
    void showLoading(boolean loading);
    void showStore(PublicStore store);
    void showError(String message);
    /** Off while a change is on its way to the server. */
    void setControlsEnabled(boolean enabled);
    void showPreview(String previewUrl);
    void showShareOptions(ShareLinks shareLinks);
    /** The store was just turned on: tell the member what that means. */
    void showStoreEnabledNotice();
    void setShowAvatarChecked(boolean checked);
    void setStoreEnabledChecked(boolean checked);
}

package com.gallarex.member.changename.view;

import com.gallarex.arch.BaseView;

/** The name form as ChangeNamePresenter drives it. */
public interface ChangeNameView extends BaseView {
    void showName(String firstName, String lastName);
    void setSaving(boolean saving);
    void showNameRequired();
    void showError();
    void onNameSaved();
}

package com.gallarex.settings.view

import com.gallarex.arch.BaseView
import com.gallarex.model.User

/**
 * The settings main page as SettingsPresenter drives it: the member's details, the theme chooser,
 * the notification sound option and the profile photo controls.
 */
interface SettingsView : BaseView {
    fun showUserDetails(user: User)
    /** The stored member changed; a page that is not resumed picks it up on resume. */
    fun onUserLoaded(user: User)
    /** labelRes names the chosen theme; 0 keeps the current text. */
    fun showThemeLabel(labelRes: Int)
    fun getLightOptionName(): String
    fun getDarkOptionName(): String
    fun getBatterySaverOptionName(): String
    fun getFollowSystemOptionName(): String
    fun showThemeDialog(dialogOptions: Array<String>, activeOptionPosition: Int)
    fun setProfileImageEditable(isEditable: Boolean)
    /** enabled shows the in-app sound option (before Android 8) instead of the system channel settings. */
    fun setNotificationSoundState(enabled: Boolean, checked: Boolean)
    fun setProfileImageSpinnerVisible(visible: Boolean)
    fun setPublicStoreVisible(isVisible: Boolean)
    fun setShowPopularItemsChecked(isChecked: Boolean)
    fun openAvatarPicker()
    fun openAvatarCamera()
    fun showAvatarOptions()
}

/*
 * Drives the settings screen: attachView pushes saved preferences into the view, and the presenter
 * listens to the event bus only between attachView and detachView. Theme selection takes two
 * steps. showThemeDialog builds the option labels and their matching night-mode values, then
 * onThemeSelected maps the chosen index back through those values, saves the mode and applies it.
 * themeMode holds the dialog index shared by both steps and is also set as a side effect of
 * themeModeToLabel.
 */
package com.gallarex.settings.presenter

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.renlarex.hipyard.R
import com.renlarex.hipyard.member.UserStore
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent
import com.gallarex.arch.BasePresenter
import com.gallarex.profile.event.UpdateProfilePictureEvent
import com.gallarex.settings.view.SettingsView
import com.gallarex.util.SharedPrefsUtil
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presents the settings view.
 */
class SettingsPresenter : BasePresenter<SettingsView>() {
    @Inject
    lateinit var userStore: UserStore
    @Inject
    lateinit var sharedPrefsUtil: SharedPrefsUtil
    @Inject
    lateinit var eventBus: EventBus
    // Index of the selected option in the theme dialog
    private var themeMode = -1
    private lateinit var entryValues: Array<Int>

    override fun attachView(savedInstanceState: Bundle?, view: SettingsView) {
        super.attachView(savedInstanceState, view)

        // From Android O (API 26) both flags passed are false; on older versions the first is true
        // and the second comes from the saved preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setNotificationSoundState(false, false)
        } else {
            view.setNotificationSoundState(true, sharedPrefsUtil.isNotificationSoundEnabled())
        }

        // This is registered here and unregistered in detachView, so the handlers that call
        // getView()!! only run while a view is attached.
        eventBus.register(this)

        // The preference stores the inverse (disabled), so the switch is checked when popular
        // items are not disabled.
        view.setShowPopularItemsChecked(!sharedPrefsUtil.isPopularItemsDisabled())
        // An unrecognised saved mode passes label 0 and leaves themeMode unchanged, -1 on first
        // attach.
        view.showThemeLabel(themeModeToLabel(sharedPrefsUtil.getNightMode()))
    }

    fun setNotificationSoundEnabled(isEnabled: Boolean) = sharedPrefsUtil.setNotificationSoundEnabled(isEnabled)

    fun hideProfilePictureLoading() {
        getView()!!.setProfileImageSpinnerVisible(false)
        getView()!!.setProfileImageEditable(true)
    }

    fun showUser() {
        getView()!!.showUserDetails(userStore.user)
    }

    fun onChooseFromLibrary() = getView()!!.openAvatarPicker()

    fun onTakePhoto() = getView()!!.openAvatarCamera()

    /**
     * Inverted again on save: checking the switch stores disabled = false.
     */
    fun setShowPopularItems(isEnabled: Boolean) = sharedPrefsUtil.setPopularItemsDisabled(!isEnabled)

    /**
     * The public store is shown only when the user has a home community id.
     */
    fun updatePublicStoreVisibility() = getView()!!.setPublicStoreVisible(userStore.user.homeCommunityId != null)

    /**
     * Uses EventBus's default posting-thread delivery, unlike the profile picture handler, which
     * is forced onto the main thread.
     */
    @Subscribe
    fun onEvent(event: OnUserObjectChangedEvent) = getView()!!.onUserLoaded(event.user)

    override fun detachView() {
        super.detachView()
        eventBus.unregister(this)
    }

    /**
     * The photo or its edit button was tapped: offer to pick or take a new one.
     */
    fun onProfileImageSelected() = getView()!!.showAvatarOptions()

    /**
     * entryValues is lateinit and assigned only in showThemeDialog, so this must run after that
     * call; an index outside 0..2 throws.
     */
    fun onThemeSelected(index: Int) {
        themeMode = index
        // For example, index 1 gives MODE_NIGHT_YES, so the dark label is shown and themeMode is
        // set to 1 again.
        val themeId = entryValues[themeMode]
        val themeLabel = themeModeToLabel(themeId)

        getView()!!.showThemeLabel(themeLabel)
        // Saved so the next attachView shows the matching label; setDefaultNightMode then applies
        // the mode app-wide.
        sharedPrefsUtil.saveNightMode(themeId)
        AppCompatDelegate.setDefaultNightMode(themeId)
    }

    fun showThemeDialog() {
        val (batterySaverModeValue, batterySaverOptionName) =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                MODE_NIGHT_AUTO_BATTERY to getView()!!.getBatterySaverOptionName()
            } else {
                MODE_NIGHT_FOLLOW_SYSTEM to getView()!!.getFollowSystemOptionName()
            }

        val items = arrayOf(
            getView()!!.getLightOptionName(),
            getView()!!.getDarkOptionName(),
            batterySaverOptionName
        )
        // Must stay in the same order as items, because onThemeSelected looks up the mode by the
        // dialog index.
        entryValues = arrayOf(
            MODE_NIGHT_NO,
            MODE_NIGHT_YES,
            batterySaverModeValue
        )

        getView()!!.showThemeDialog(items, themeMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateProfilePictureEvent) {
        // Shows the spinner and locks editing until hideProfilePictureLoading reverses both.
        getView()!!.setProfileImageSpinnerVisible(true)
        getView()!!.setProfileImageEditable(false)
    }

    /**
     * This also stores the dialog index for the mode, so reading the saved mode in attachView
     * preselects it. Both the system and battery saver modes map to index 2, the third dialog
     * slot. An unknown mode returns 0 and leaves the index untouched.
     */
    private fun themeModeToLabel(themeMode: Int) = when (themeMode) {
        MODE_NIGHT_NO -> {
            this.themeMode = 0
            R.string.choose_them_dialog_option_light
        }
        MODE_NIGHT_YES -> {
            this.themeMode = 1
            R.string.choose_them_dialog_option_dark
        }
        MODE_NIGHT_FOLLOW_SYSTEM -> {
            this.themeMode = 2
            R.string.dark_theme_set_by_system
        }
        MODE_NIGHT_AUTO_BATTERY -> {
            this.themeMode = 2
            R.string.dark_theme_set_by_battery_saver
        }
        else -> 0
    }
}

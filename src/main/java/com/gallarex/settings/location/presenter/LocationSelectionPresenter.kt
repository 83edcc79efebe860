/*
 * Posts a user update on the event bus, then records in shared preferences when the stored user's
 * location is flagged as inaccurate.
 */
package com.gallarex.settings.location.presenter

import com.renlarex.hipyard.member.UserStore
import com.renlarex.hipyard.member.api.UpdateUserEvent
import com.gallarex.arch.BasePresenter
import com.gallarex.arch.BaseView
import com.gallarex.model.User
import com.gallarex.util.SharedPrefsUtil
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class LocationSelectionPresenter : BasePresenter<BaseView>() {

    @Inject
    lateinit var userStore: UserStore
    @Inject
    lateinit var sharedPrefsUtil: SharedPrefsUtil
    @Inject
    lateinit var eventBus: EventBus

    fun updateUser(user: User) {
        eventBus.post(UpdateUserEvent(user))
        checkLocationAccuracy()
    }

    private fun checkLocationAccuracy() {
        // The flag is only set here, never cleared, and only when location details exist and are
        // not accurate; null location details leave it untouched.
        if (!sharedPrefsUtil.isInaccurateLocationFlagSet() && userStore.user.locationDetails != null && !userStore.user.locationDetails!!.accurate) {
            sharedPrefsUtil.setInaccurateLocationFlag(true)
        }
    }
}

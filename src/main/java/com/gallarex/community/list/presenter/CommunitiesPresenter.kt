/*
 * Decides which screen to open when a community is chosen, and reacts to leave and switch events
 * from the event bus. Every lateinit collaborator must be assigned before use, and eventBus must
 * be set before restoreState, because restoreState registers this presenter and destroy
 * unregisters it.
 */
package com.gallarex.community.list.presenter

import android.os.Bundle
import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.community.event.LeaveCommunityEvent
import com.renlarex.hipyard.community.event.SwitchCommunityEvent
import com.renlarex.hipyard.member.MembershipValidator
import com.renlarex.hipyard.member.UserStore
import com.gallarex.arch.Presenter
import com.gallarex.authentication.util.LogoutHelper
import com.gallarex.community.list.view.CommunitiesView
import com.gallarex.model.Community
import com.gallarex.util.SharedPrefsUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunitiesPresenter(private val view: CommunitiesView) : Presenter() {

    lateinit var application: HipYardApplication

    lateinit var userStore: UserStore

    lateinit var sharedPrefsUtil: SharedPrefsUtil

    lateinit var logoutHelper: LogoutHelper

    lateinit var eventBus: EventBus

    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
        // Events are delivered only after this registration, so leave or switch events posted
        // earlier never reach this presenter.
        eventBus.register(this)
    }

    override fun destroy() {
        super.destroy()
        eventBus.unregister(this)
    }

    fun selectCommunity(community: Community) {
        // Full membership is checked first, so an inactive membership is considered only for
        // non-members; anyone else sees the community details.
        if (MembershipValidator.isMember(userStore.getUser(), community)) {
            application.setCurrentCommunity(community)
            view.showCommunity(community)
        } else if (MembershipValidator.hasInactiveMembership(community)) {
            view.showMembership(community.membership, community.name, community.id)
        } else {
            view.showCommunityDetails(community)
        }
    }

    fun logout() {
        logoutHelper.logout()
    }

    @Subscribe
    fun onEvent(event: LeaveCommunityEvent) {
        // Only leaving the community saved as current clears it; leaving any other community
        // changes nothing.
        if (isSavedCommunity(event.getCommunityId())) {
            application.clearCurrentCommunity()
        }
    }

    @Subscribe
    fun onEvent(event: SwitchCommunityEvent) {
        // A switch event with no community empties the displayed list.
        if (event.getCommunity() == null) {
            view.clearCommunities()
        }
    }

    // True when the given id matches the community id stored in shared preferences.
    private fun isSavedCommunity(communityId: String?): Boolean {
        // Returns false whenever the user store has no current community, even if the ids would
        // match.
        return if (userStore.getCurrentCommunity() != null) communityId == sharedPrefsUtil.getCurrentCommunityId() else false
    }
}

/*
 * Keeps the list of the user's community memberships behind the manage-communities screen and
 * turns view taps into dialogs, API calls and redraws. The list is built from the stored user on
 * attach and rebuilt on each user-changed event, and its positions are the indexes the view passes
 * back for options, leave and make-home actions. Leave and set-home calls run asynchronously.
 * Their results update the stored user, the local list and the view on the main thread, and
 * progress is shown before the call and hidden on either outcome. attachView registers on the
 * event bus and onDestroy unregisters, so the two must be called as a pair.
 */
package com.gallarex.community.manage.presenter

import android.os.Bundle

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.community.event.LeaveCommunityEvent
import com.renlarex.hipyard.member.UserStore
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BasePresenter
import com.gallarex.community.manage.view.ManageCommunitiesView
import com.gallarex.model.Community
import com.gallarex.model.ManageCommunitiesCommunity
import com.gallarex.model.Membership
import com.gallarex.model.User

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ManageCommunitiesPresenter : BasePresenter<ManageCommunitiesView>() {
    @Inject
    lateinit var application: HipYardApplication
    @Inject
    lateinit var userStore: UserStore
    @Inject
    lateinit var api: GallaRexApi
    @Inject
    lateinit var eventTracker: EventTracker
    @Inject
    lateinit var eventBus: EventBus

    /**
     * Kept in the same order as the user's membershipList, so an index here matches the adapter
     * row the view reports.
     */
    private val communities = ArrayList<ManageCommunitiesCommunity>()
    /**
     * Home community id as last read in attachView or set by a successful set-home call; onEvent
     * does not reread it.
     */
    private var homeCommunityId: String? = null

    override fun attachView(savedInstanceState: Bundle?, view: ManageCommunitiesView) {
        super.attachView(savedInstanceState, view)
        // Without this registration onEvent never fires; it is undone in onDestroy.
        eventBus.register(this)
        homeCommunityId = userStore.user.homeCommunityId
        // Cleared first because the list outlives a single attach and populateCommunities only
        // appends.
        communities.clear()
        populateCommunities(userStore.user)
    }

    @Subscribe
    fun onEvent(event: OnUserObjectChangedEvent) {
        // The list is rebuilt from the event's user, while the home flags still compare against
        // the current homeCommunityId.
        communities.clear()
        populateCommunities(event.user)
    }

    /**
     * Appends one entry per membership, marking the one whose id equals homeCommunityId, then
     * pushes the whole list to the view; callers must clear the list first or rows repeat.
     */
    private fun populateCommunities(user: User) {
        val userInfoList = user.membershipList
        userInfoList.forEach {
            communities.add(
                ManageCommunitiesCommunity(
                    communityId = it.communityId,
                    communityName = it.community,
                    isHomeCommunity = it.communityId == homeCommunityId,
                    status = it.status
                )
            )
        }
        getView().showCommunities(communities)
    }

    fun showJoinPendingMessage(community: Community) {
        // A null membership, or any status other than PENDING, shows nothing.
        community.membership?.let {
            if (it.status == Membership.Status.PENDING) {
                val joinMessage = application.getString(
                    R.string.admin_request_join_multiple_community,
                    userStore.user.firstName
                )
                getView().showJoinPendingDialog(community, joinMessage)
            }
        }
    }

    fun onJoinCommunityClicked() {
        getView().openCommunitySelection()
    }

    /**
     * Make-home is offered only for an ACTIVE membership that is not already home: a PENDING row
     * or the current home row gives false.
     */
    fun showCommunityOptions(position: Int) {
        val updateHome =
            communities[position].status == Membership.Status.ACTIVE && !communities[position].isHomeCommunity
        getView().showOptionsDialog(position, communities[position], updateHome)
    }

    fun onMakeHomeCommunity(index: Int) {
        // Skips the request when the chosen row is already home, so no progress dialog or API call
        // happens.
        if (communities[index].communityId != homeCommunityId) {
            requestSetHomeCommunity(index)
        }
    }

    fun showLeaveConfirmation(index: Int) {
        getView().showLeaveDialog(
            index,
            communities[index],
            userStore.user.firstName
        )
    }

    fun leaveCommunity(index: Int) {
        getView().showProgress(R.string.dialog_leaving_community)

        // The subscription is handed to addDisposable, and results are observed on the main thread
        // because both handlers touch the view.
        addDisposable(
            api.leaveCommunity(communities[index].communityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onLeaveCommunitySuccess(index) },
                    this::onLeaveCommunityError
                )
        )
    }

    private fun onLeaveCommunitySuccess(index: Int) {
        val leftCommunity = communities[index]
        eventBus.post(LeaveCommunityEvent(leftCommunity.communityId))
        val currentCommunity = userStore.currentCommunity
        // The current community is cleared only when the left community is the current one. The
        // membership is always dropped from the stored user.
        if (currentCommunity != null && leftCommunity.communityId == currentCommunity.id) {
            application.clearCurrentCommunity()
        }
        userStore.user.removeCommunityMembership(leftCommunity.communityId)
        // Removing by index shifts later rows up by one, and the next line pushes that shorter
        // list to the adapter.
        communities.removeAt(index)
        getView().showCommunities(communities)
        getView().hideProgress()
    }

    private fun onLeaveCommunityError(throwable: Throwable) {
        getView().showError(R.string.error_leave_community_failed)
        getView().hideProgress()
    }

    private fun requestSetHomeCommunity(index: Int) {
        getView().showProgress(R.string.global_saving)

        addDisposable(
            api.setHomeCommunity(communities[index].communityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSetHomeCommunitySuccess(index) },
                    this::onSetHomeCommunityError
                )
        )
    }

    private fun onSetHomeCommunitySuccess(index: Int) {
        updateHomeCommunity(index)
        getView().showCommunities(communities)
        getView().hideProgress()
    }

    private fun updateHomeCommunity(newHomeCommunityIndex: Int) {
        // Clears the flag on the previous home row, if it is in the list, before setting the new
        // one, so one row is marked. Example: home was row 0 and the user picks row 2; row 0
        // becomes false, row 2 true, and homeCommunityId becomes row 2's id.
        communities
            .filter { it.communityId == homeCommunityId }
            .forEach { it.isHomeCommunity = false }

        communities[newHomeCommunityIndex].isHomeCommunity = true
        homeCommunityId = communities[newHomeCommunityIndex].communityId
        // The stored user and the analytics property receive the same new id.
        userStore.user.homeCommunityId = homeCommunityId
        eventTracker.setMainCommunityProperty(homeCommunityId)
    }

    private fun onSetHomeCommunityError(throwable: Throwable) {
        getView().showError(R.string.error_set_home_community)
        getView().hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this presenter once its view is gone.
        eventBus.unregister(this)
    }
}

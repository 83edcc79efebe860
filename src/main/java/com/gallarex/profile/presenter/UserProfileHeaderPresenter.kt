/*
 * Keeps a profile header in step with one user. attachView registers on the event bus and, when no
 * userId was given, takes the signed-in user. updateUser stores the user and metadata, finds the
 * membership for the current community, then draws the header and loads that community. Follow
 * toggling calls the API and changes the metadata and the view only on success, while bus events
 * for the same user redraw the header until onDestroy unregisters. user and userMetadata are
 * lateinit, so header, follow and profile calls need updateUser or the null-userId attach path to
 * have run first.
 */
package com.gallarex.profile.presenter

import android.os.Bundle
import com.renlarex.hipyard.R
import com.renlarex.hipyard.member.UserStore
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BasePresenter
import com.gallarex.model.Community
import com.gallarex.model.User
import com.gallarex.model.response.UserResponse
import com.gallarex.profile.view.UserProfileHeaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Header presenter for one profile. A null userId means the signed-in user's own profile and is
 * filled in by bindView. itemId is the item the profile was opened from, which a message is about.
 */
class UserProfileHeaderPresenter(
        private var userId: String?,
        private val itemId: String?
) : BasePresenter<UserProfileHeaderView>() {

    @Inject lateinit var api: GallaRexApi
    @Inject lateinit var userStore: UserStore
    @Inject lateinit var tracker: EventTracker
    @Inject lateinit var bus: EventBus

    /**
     * Current community of the signed-in user, read in updateUser; null makes loadCommunity show
     * no community.
     */
    private var communityId: String? = null
    lateinit var user: User
    lateinit var userMetadata: UserResponse.MetaData
    /**
     * Position in user.membershipList of the membership whose communityId equals communityId, or
     * -1 before updateUser or when there is none. For example, memberships [A, B] with current
     * community B give 1.
     */
    var membershipIndex: Int = -1
        private set

    /**
     * Read against the signed-in user on every access, so it follows userId once attachView or
     * updateUser has set it.
     */
    private val isOwnProfile: Boolean
        get() = userId == userStore.user.getId()

    override fun attachView(args: Bundle?, view: UserProfileHeaderView) {
        super.attachView(args, view)
        // EventBus throws if the same subscriber is registered twice, so re-attaching must skip
        // this call.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }

        if (userId == null) {
            userId = userStore.user.getId()
            // The own profile is drawn at once from the stored user, with a newly built MetaData
            // in place of fetched follow and block state.
            updateUser(userStore.user, UserResponse.MetaData())
        }

    }

    private fun bindHeader() {
        // The blocking flag lets the view change the header when the shown user blocks the
        // signed-in user.
        view().showUserHeader(user, userMetadata.isBlockingCurrentUser)
        updateActions()
    }

    /**
     * With a communityId, shows the edit button and fetches the community. The view gets it only
     * when the user is a member there (membershipIndex >= 0), and fetch errors are dropped.
     * Without one, no community is shown, but the top-member flag still is.
     */
    private fun loadCommunity() {
        val communityId = this.communityId
        if (communityId != null) {
            view().showEditButton()

            val disposable = api.getCommunityById(communityId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Community>() {
                        override fun onSuccess(community: Community) {
                            if (membershipIndex >= 0) {
                                view().showCommunity(community, user.membershipList[membershipIndex], user.topMember)
                            }
                        }

                        override fun onError(e: Throwable) {}
                    })

            // When addDisposable returns non-null the method stops here; otherwise it falls
            // through and also draws the header with no community.
            if (addDisposable(disposable) != null) {
                return
            }
        }
        view().showCommunity(null, null, user.topMember)
    }

    private fun setFollowingState(following: Boolean) {
        view().setFollowEnabled(following)
    }

    /**
     * Only for other users' profiles. Messaging needs the user to accept messages and neither side
     * to block, so isBlocked = true disables it. Delete is off only while the shown user blocks
     * the signed-in one.
     */
    private fun updateActions() {
        if (!isOwnProfile) {
            view()
                    .setEditable(user.canReceiveMessage() && !userMetadata.isBlocked && !userMetadata.isBlockingCurrentUser)

            view()
                    .setDeleteEnabled(!userMetadata.isBlockingCurrentUser)

            setFollowingState(userMetadata.isFollowing)
        }
    }

    /**
     * Chooses by the current isFollowing. The state changes only in onComplete, so a failed call
     * leaves it as it was and shows an error.
     */
    fun toggleFollow() {
        if (userMetadata.isFollowing) {
            unfollowUser()
        } else {
            followUser()
        }
    }

    private fun unfollowUser() {
        tracker.trackUnfollowMemberClick()
        val disposable = api.unfollowUser(user.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        userMetadata.userFollows = false
                        setFollowingState(false)
                    }

                    override fun onError(e: Throwable) {
                        view().showError(R.string.profile_error_message_unfollow)
                    }
                })
        addDisposable(disposable)
    }

    private fun followUser() {
        tracker.trackFollowMemberClick()
        val disposable = api.followUser(user.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        userMetadata.userFollows = true
                        setFollowingState(true)
                    }

                    override fun onError(e: Throwable) {
                        view().showError(R.string.profile_error_message_follow)
                    }

                })
        addDisposable(disposable)

    }

    /**
     * The title is the raw id, and it is left untouched while the id is still unknown.
     */
    fun showUserId() {
        val userId = this.userId
        if (userId != null) {
            view().setHeaderTitle(userId)
        }
    }

    fun showProfile() {
        view().showUserLocation(user, itemId)
        tracker.trackMessageUserClick()
    }

    /**
     * The order matters: metadata and user are set before bindHeader reads them, and communityId
     * is set before membershipIndex is searched for it.
     */
    fun updateUser(newUser: User, metadata: UserResponse.MetaData) {
        this.userMetadata = metadata
        this.user = newUser
        this.userId = user.id
        // The badges are those of the community the signed-in user is in.
        this.communityId = userStore.currentCommunity?.id
        this.membershipIndex = user.getMembershipList().indexOfFirst { it.communityId == communityId }
        bindHeader()
        loadCommunity()
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: OnUserObjectChangedEvent) {
        // Only changes to the displayed user are taken. The header is redrawn (name, location,
        // avatar) and the metadata is kept.
        if (event.user.getId() == userId) {
            this.user = event.user
            bindHeader()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in attachView, so the destroyed presenter gets no further user
        // events.
        bus.unregister(this)
    }
}

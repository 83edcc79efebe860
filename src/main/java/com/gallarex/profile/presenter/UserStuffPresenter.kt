/*
 * Drives a profile's item listing by holding one CategorizedItemsFilter and handing the view
 * filter.copyFilter() whenever the community, category, status or user choice changes. loadUser
 * fetches the profile user, then syncMembershipSelection picks the community. For other users it
 * picks the signed-in user's current community; on the own profile with several memberships it
 * picks all communities. membershipIndex -1 and communityId "-1" both stand for all communities.
 * Until loadUser has set profileUser, the methods that read it do nothing or fall back to all
 * communities.
 */
package com.gallarex.profile.presenter

import com.renlarex.hipyard.HipYardApplication
import com.renlarex.hipyard.R
import com.renlarex.hipyard.member.UserStore
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BasePresenter
import com.gallarex.model.Category
import com.gallarex.model.Filter
import com.gallarex.model.Membership
import com.gallarex.model.User
import com.gallarex.model.internal.CategorizedItemsFilter
import com.gallarex.profile.view.MembershipSelectModel
import com.gallarex.profile.view.UserStuffView
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

class UserStuffPresenter(private var userId: String) : BasePresenter<UserStuffView>() {
    @Inject lateinit var api: GallaRexApi
    @Inject lateinit var application: HipYardApplication
    @Inject lateinit var userStore: UserStore
    @Inject lateinit var tracker: EventTracker

    /**
     * Null until loadUser succeeds.
     */
    private var profileUser: User? = null
    /**
     * Starts at 0, so an own profile with a single membership keeps it selected in
     * syncMembershipSelection.
     */
    private var membershipIndex = 0

    private var filter: CategorizedItemsFilter = CategorizedItemsFilter()

    /**
     * Source of the names and ids for the user filter. It is refilled from the view in
     * populateUserNames.
     */
    private val users: ArrayList<User> = ArrayList()

    private val isOwnProfile: Boolean
        get() = userId == userStore.user.getId()

    /**
     * With no memberships the filter becomes "-1" and the tabs are hidden. Otherwise, for example,
     * own memberships [A] keep index 0 and community A, while [A, B] give -1 and "-1".
     */
    private fun syncMembershipSelection() {
        val membershipList: List<Membership> = profileUser?.membershipList ?: emptyList()
        if (membershipList.isEmpty()) {
            filter.communityId = "-1"
            view().hideTabLayout()
            return
        }

        // membershipIndex may be -1 (all communities) or out of range; no membership is selected then.
        var selectedMembership: Membership? = membershipList.getOrNull(membershipIndex)
        if (!isOwnProfile) {
            for (i in membershipList.indices) {
                if (membershipList[i].communityId ==
                    userStore.currentCommunity?.id) {
                    membershipIndex = i
                    selectedMembership = membershipList[membershipIndex]
                    break
                }
            }
        } else {
            if (membershipList.size > 1) {
                membershipIndex = -1
                selectedMembership = null
            }
        }

        filter.communityId = if (selectedMembership == null) "-1" else selectedMembership.communityId
        // Records the starting community so that resetFilter can keep it.
        filter.homeCommunityId = filter.communityId
        view().setTabsEnabled(filter.isFilterApplied)
        view().selectFilter(filter.copyFilter(), membershipIndex)
    }

    fun updateButtons() {
        val user = profileUser ?: return
        // Enabled only on the own profile with more than one membership; a single membership gives
        // false.
        val isEnabled = isOwnProfile && user.membershipList.size > 1
        view().setButtonsEnabled(isEnabled, isOwnProfile)
        tracker.trackMyStuffFilterClick()
    }

    fun openCommunity() {
        val community = userStore.currentCommunity
        if (community != null) {
            view().setTitle(community.id)
        } else {
            Timber.Forest.d("No community selected.")
        }
    }

    fun refreshContent() {
        view().showStuffEmptyState()
    }

    fun populateCommunityFilter() {
        profileUser?.let {
            val list = it.membershipList
            if (list.isNotEmpty()) {
                val communities: MutableList<Membership> = it.membershipList
                // One extra slot for the "All" entry placed first, so membership i sits at
                // filterList position i + 1.
                val filterList = ArrayList<CharSequence>(communities.size + 1)
                filterList.add(application.getString(R.string.profile_community_filter_all))
                for (i in communities.indices) {
                    filterList.add(communities[i].community)
                }
                // Only the entry at membershipIndex is marked, so -1 marks none.
                val memberships = communities.mapIndexed { i, membership -> MembershipSelectModel(membership, i == membershipIndex) }
                view().updateTabs(memberships, filterList, membershipIndex)
            }
        }
    }

    /**
     * Only homeCommunityId survives. Every other criterion goes back to a new filter's defaults,
     * and the community index becomes -1.
     */
    fun resetFilter() {
        val homeId = filter.homeCommunityId
        filter = CategorizedItemsFilter()
        filter.homeCommunityId = homeId
        membershipIndex = -1
        view().setTabsEnabled(filter.isFilterApplied)
        view().selectFilter(filter.copyFilter(), membershipIndex)
        view().clearFilter()
    }

    fun showItemStatusFilter() {
        view().selectTab(Filter.indexOf(filter.itemStatusFilter))
    }

    fun setCategoryFilter(category: Category) {
        // Category id 0 clears the category criterion; any other id becomes a one-element list.
        if (category.id == 0) {
            filter.categoryIds = emptyList()
        } else {
            filter.categoryIds = listOf(category.id)
        }
        view().setTabsEnabled(filter.isFilterApplied)
        view().showFilter(filter.copyFilter())
    }

    /**
     * An index of -1, a missing user or no memberships all give communityId "-1".
     */
    fun selectCommunity(index: Int) {
        membershipIndex = index
        val membership =
                if (profileUser?.membershipList.isNullOrEmpty()
                        || membershipIndex == -1) {
                    null
                } else {
                    profileUser?.membershipList!![membershipIndex]
                }
        filter.communityId = if (membership == null) "-1" else membership.communityId
        view().setTabsEnabled(filter.isFilterApplied)
        view().selectFilter(filter.copyFilter(), membershipIndex)
    }

    fun setItemStatusFilter(itemStatusFilter: Filter) {
        filter.itemStatusFilter = itemStatusFilter
        view().setTabsEnabled(filter.isFilterApplied)
        view().applyFilter(filter.copyFilter())
    }


    fun populateUserNames() {
        // The list is replaced only when the view's list is longer, so a shorter or equal list
        // leaves the old entries.
        if (users.size < view().getSelectedCategories().size) {
            users.clear()
            users.addAll(view().getSelectedCategories())
        }
        // The LinkedHashSet keeps "All Users" first and the list order, and merges users with the
        // same full name into one entry.
        val names = LinkedHashSet<String>()

        names.add("All Users")

        for (user: User in users) {
            names.add(user.fullName)
        }
        view().showCategories(ArrayList(names))
    }

    /**
     * "All Users" clears the user criterion to an empty string. Otherwise the first user with that
     * full name wins, and an unmatched name leaves filter.userId as it was.
     */
    fun selectUserFilter(username: String) {
        if (username != "All Users") {
            for (user in users) {
                if (user.getFullName() == username) {
                    filter.userId = user.id
                    break
                }
            }
        } else {
            filter.userId = ""
        }
        view().setTabsEnabled(filter.isFilterApplied)
        view().setFilter(filter.copyFilter())
    }

    fun loadUser() {
        view().setLoadingVisible(true)

        val disposable = api.getUser(userId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    run {
                        // profileUser is set before syncMembershipSelection, which reads its
                        // membership list.
                        profileUser = response.user

                        view().showUserStuff(profileUser!!, isOwnProfile)

                        // sync selection
                        syncMembershipSelection()

                        view().setLoadingVisible(false)
                        view().invalidateOptionsMenu()
                    }
                }) { e ->
                    view().setLoadingVisible(false)
                    view().showError(R.string.profile_error_fetch_user)
                    Timber.Forest.e(e, "Error fetching user details")
                }
        addDisposable(disposable)
    }

    companion object
}

package com.gallarex.community.manage.view

import com.gallarex.model.Community
import com.gallarex.model.ManageCommunitiesCommunity

/**
 * "Manage my communities": the user's memberships, each with the index the presenter knows it by.
 */
interface ManageCommunitiesView {

    fun showCommunities(communities: List<ManageCommunitiesCommunity>)

    /** updateHome: whether "Make home" is offered for this membership. */
    fun showOptionsDialog(index: Int, community: ManageCommunitiesCommunity, updateHome: Boolean)

    fun showJoinPendingDialog(community: Community, joinMessage: String)

    /** name: the user's first name, for the confirmation text. */
    fun showLeaveDialog(index: Int, community: ManageCommunitiesCommunity, name: String)

    fun openCommunitySelection()

    fun showProgress(title: Int)

    fun hideProgress()

    fun showError(error: Int)
}

package com.gallarex.model

/**
 * One row of "Manage my communities": a membership of the user, and whether it is the home
 * community, which changes when another one is made home.
 */
data class ManageCommunitiesCommunity(
    val communityId: String,
    val communityName: String?,
    var isHomeCommunity: Boolean,
    val status: Membership.Status?
)

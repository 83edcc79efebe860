package com.gallarex.profile.view

import com.gallarex.model.Membership

/**
 * One membership offered in the community filter of a user's stuff, and whether it is the one
 * selected now.
 */
data class MembershipSelectModel(val membership: Membership, val selected: Boolean)

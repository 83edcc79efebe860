/*
 * Serves fixed English labels for notification channels through the ResourceBundle API. Keys are
 * name_N and desc_N for a numeric code, and group_X for a group id. The typed getters build those
 * keys and go through handleGetObject, which returns an empty string for unknown keys, so lookups
 * never come back null.
 */
package com.gallarex.model.internal

import java.util.Collections
import java.util.Enumeration
import java.util.ResourceBundle

class NotificationChannelResources : ResourceBundle() {
    /**
     * Codes are sparse: after 9 the table jumps to 15, 16, 20 and beyond, and most descriptions
     * are empty strings.
     */
    private val resources = mapOf(
        "name_0" to "Uncategorized",
        "desc_0" to "",
        "name_1" to "New items posted by somebody you follow",
        "desc_1" to "",
        "name_2" to "New comment on an item you're following",
        "desc_2" to "",
        "name_3" to "An item you're following was updated",
        "desc_3" to "",
        "name_4" to "You've been mentioned in a comment",
        "desc_4" to "",
        "name_5" to "New private message received",
        "desc_5" to "",
        "name_6" to "New items in a category you follow",
        "desc_6" to "",
        "name_7" to "You've been praised",
        "desc_7" to "",
        "name_8" to "You've been approved in a community",
        "desc_8" to "",
        "name_9" to "New membership requests (Admins only)",
        "desc_9" to "",
        "name_15" to "Someone is interested in your item",
        "desc_15" to "Someone is interested in one of your items",
        "name_16" to "Transaction status change",
        "desc_16" to "",
        "name_20" to "Warning before inactive items are hidden",
        "desc_20" to "Warning before your items are hidden due to inactivity",
        "name_21" to "Your items are hidden due to inactivity",
        "desc_21" to "",
        "name_51" to "Top Members status change",
        "desc_51" to "",
        "name_52" to "You've bought or sold one or more items",
        "desc_52" to "",
        "name_60" to "Buyer no longer interested",
        "desc_60" to "Buyer is no longer interested in something you've reserved for them",
        "name_63" to "Upcoming meetup reminder",
        "desc_63" to "",
        "group_999" to "Other",
        "group_1" to "Follows",
        "group_2" to "Messaging",
        "group_3" to "Transactions",
        "group_4" to "Account",
        "group_5" to "Admins"
    )

    /**
     * Returning "" instead of null means ResourceBundle.getObject never throws
     * MissingResourceException for this bundle, and a missing key looks the same as an empty
     * description.
     */
    override fun handleGetObject(key: String): Any {
        return resources[key] ?: ""
    }

    /**
     * For example, getName(7) looks up "name_7" and gets "You've been praised", while getName(10)
     * yields "".
     */
    fun getName(code: Int): String {
        return handleGetObject("name_$code").toString()
    }

    fun getDescription(code: Int): String {
        return handleGetObject("desc_$code").toString()
    }

    /**
     * Takes the id as a String, so getGroupName("999") returns "Other".
     */
    fun getGroupName(groupId: String): String {
        return handleGetObject("group_$groupId").toString()
    }

    override fun getKeys(): Enumeration<String> {
        return Collections.enumeration(resources.keys)
    }
}

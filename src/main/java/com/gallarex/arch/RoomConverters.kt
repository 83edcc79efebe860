/*
 * Stores a membership and several lists as JSON text in single columns. Every from/to pair goes
 * through the shared toJson or the reified fromJson, so writing and reading a type use the same
 * Gson mapping.
 */
package com.gallarex.arch

import androidx.room.TypeConverter
import com.gallarex.model.Membership
import com.gallarex.model.User
import com.gallarex.model.response.Region
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room type converters: the lists and nested objects of the stored user and community are kept
 * as JSON text. Null stays null both ways.
 */
object RoomConverters {

    private val gson = Gson()

    /**
     * Being reified, with an anonymous TypeToken subclass, keeps the full generic type such as
     * List<Membership>. Gson then builds Membership elements instead of plain maps.
     */
    private inline fun <reified T> fromJson(value: String?): T? =
        value?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    private fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }

    @JvmStatic
    @TypeConverter
    fun membershipToString(membership: Membership?): String? = toJson(membership)

    @JvmStatic
    @TypeConverter
    fun stringToMembership(value: String?): Membership? = fromJson(value)

    /**
     * listToString is not a converter itself. It is a static that forwards to fromStringList for
     * Java callers, and stringToList does the same with toStringList.
     */
    @JvmStatic
    fun listToString(list: List<String>?): String? = fromStringList(list)

    @JvmStatic
    fun stringToList(value: String?): List<String>? = toStringList(value)

    @TypeConverter
    fun fromStringList(list: List<String>?): String? = toJson(list)

    @TypeConverter
    fun toStringList(value: String?): List<String>? = fromJson(value)

    @TypeConverter
    fun fromMembershipList(list: List<Membership>?): String? = toJson(list)

    @TypeConverter
    fun toMembershipList(value: String?): List<Membership>? = fromJson(value)

    @TypeConverter
    fun fromVerifications(list: List<User.Verification>?): String? = toJson(list)

    @TypeConverter
    fun toVerifications(value: String?): List<User.Verification>? = fromJson(value)

    @TypeConverter
    fun fromRegions(list: List<Region>?): String? = toJson(list)

    @TypeConverter
    fun toRegions(value: String?): List<Region>? = fromJson(value)
}

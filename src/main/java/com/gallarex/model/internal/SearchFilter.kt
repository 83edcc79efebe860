/*
 * Holds a search query plus the selected categories. It parcels them as the query, then a count,
 * then each CategoryName written inline.
 */
package com.gallarex.model.internal

import android.os.Parcel
import android.os.Parcelable

data class SearchFilter(
    var query: String,
    var categories: MutableList<CategoryName> = mutableListOf()
) : Parcelable {

    fun getCategoryIds(): List<Int> = categories.map(CategoryName::id)

    /**
     * Copies the list so edits to the clone's categories leave this list untouched. The
     * CategoryName elements themselves are shared.
     */
    fun clone() = SearchFilter(query, categories.toMutableList())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeInt(categories.size)
        categories.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<SearchFilter> {
        /**
         * Mirrors writeToParcel by reading the count, then calling CategoryName.CREATOR that many
         * times. Two categories mean the string, the int 2, then two id-name pairs.
         */
        override fun createFromParcel(parcel: Parcel): SearchFilter {
            val query = parcel.readString()!!
            val categoriesSize = parcel.readInt()
            val categories = ArrayList<CategoryName>(categoriesSize)
            for (i in 0 until categoriesSize) {
                categories.add(CategoryName.CREATOR.createFromParcel(parcel))
            }
            return SearchFilter(query, categories)
        }

        override fun newArray(size: Int) = arrayOfNulls<SearchFilter>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilter> = Creator()
    }
}

/*
 * Pairs a category id with its name, built either from a full Category or from a Parcel.
 */
package com.gallarex.model.internal

import android.os.Parcel
import android.os.Parcelable
import com.gallarex.model.Category

data class CategoryName(
    val id: Int,
    val name: String
) : Parcelable {

    constructor(category: Category) : this(category.id, category.name)

    override fun describeContents(): Int = 0

    /**
     * Writes the id, then the name. SearchFilter reads these fields back inline through CREATOR,
     * so this order must not change.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<CategoryName> {
        /**
         * The !! throws if the parcel held a null name.
         */
        override fun createFromParcel(parcel: Parcel) = CategoryName(
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CategoryName>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryName> = Creator()
    }
}

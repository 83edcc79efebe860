/*
 * Holds one subscription record as Gson maps it from snake_case JSON, and flattens it into an
 * Android Parcel so it can pass between components. writeToParcel and Creator.createFromParcel
 * must keep exactly the same field order and types, since a Parcel carries no field names.
 */
package com.gallarex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserSubscriptionResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("product_id")
    val productId: Int,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("original_transaction_id")
    val transactionId: String,
    @SerializedName("expiry_date")
    val expiryDate: String,
    @SerializedName("creation_date")
    val creationDate: String,
    @SerializedName("is_auto_renewing")
    val isAutoRenewing: Boolean,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(productId)
        dest.writeString(platform)
        dest.writeString(transactionId)
        dest.writeString(expiryDate)
        dest.writeString(creationDate)
        // The flag is written as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (isAutoRenewing) 1 else 0)
        dest.writeInt(userId)
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
    }

    class Creator : Parcelable.Creator<UserSubscriptionResponse> {
        /**
         * Reads fields in write order; each readString()!! throws if the parcel held a null string
         * for a field that must be non-null.
         */
        override fun createFromParcel(parcel: Parcel): UserSubscriptionResponse =
            UserSubscriptionResponse(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<UserSubscriptionResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSubscriptionResponse> = Creator()
    }
}

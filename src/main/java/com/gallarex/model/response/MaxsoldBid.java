/*
 * Holds a bid amount and its currency code, and parcels both so a bid can travel with its item.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxsoldBid implements Parcelable {

    public Float bid_amount;
    public String currency_code;

    public Float getBidAmount() {
        return bid_amount;
    }

    public String getCurrencyCode() {
        return currency_code;
    }

    /**
     * Returns "$" only for "cad" or "usd" in any case, and an empty string for every other code
     * including null, so "EUR" prints with no symbol.
     */
    public String getCurrencySymbol() {
        final boolean isCurrencyDollars =  "cad".equalsIgnoreCase(currency_code) || "usd".equalsIgnoreCase(currency_code);
        return isCurrencyDollars ? "$" : "";
    }

    public void setBidAmount(Float bid_amount) {
        this.bid_amount = bid_amount;
    }

    public void setCurrencyCode(String currency_code) {
        this.currency_code = currency_code;
    }

    /**
     * Reads the currency before the amount, matching writeToParcel; readValue keeps a null Float
     * as null.
     */
    protected MaxsoldBid(Parcel in) {
        currency_code = in.readString();
        bid_amount = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<MaxsoldBid> CREATOR = new Creator<MaxsoldBid>() {
        @Override
        public MaxsoldBid createFromParcel(Parcel in) {
            return new MaxsoldBid(in);
        }

        @Override
        public MaxsoldBid[] newArray(int size) {
            return new MaxsoldBid[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency_code);
        dest.writeValue(bid_amount);
    }
}

package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One offer from the deals service: what it is, who sells it, its prices as the service words
 * them, when it was posted and when it runs, its text and its link. Times come as epoch seconds;
 * a deal without a start or an end leaves them out.
 */
public class Deal implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("short_title")
    private String shortTitle;
    @SerializedName("dealer_name")
    private String dealerName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("price")
    private String price;
    @SerializedName("regular_price")
    private String regularPrice;
    @SerializedName("savings")
    private String savings;
    @SerializedName("published_at")
    private long publishedAt;
    @SerializedName("starts_at")
    private Long startsAt;
    @SerializedName("expires_at")
    private Long expiresAt;
    @SerializedName("body")
    private String body;
    @SerializedName("url")
    private String dealUrl;

    public Deal() {
    }

    protected Deal(Parcel in) {
        id = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        dealerName = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        regularPrice = in.readString();
        savings = in.readString();
        publishedAt = in.readLong();
        startsAt = (Long) in.readValue(Long.class.getClassLoader());
        expiresAt = (Long) in.readValue(Long.class.getClassLoader());
        body = in.readString();
        dealUrl = in.readString();
    }

    public static final Creator<Deal> CREATOR = new Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel in) {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    public String getId() {
        return id;
    }

    /** The short title, or the full one when there is no short one. */
    public String getShortTitle() {
        return shortTitle != null && !shortTitle.isEmpty() ? shortTitle : title;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The price as the service words it ("19.99", "Free"); empty when it gives none. */
    public String getPrice() {
        return price != null ? price : "";
    }

    public String getRegularPrice() {
        return regularPrice != null ? regularPrice : "";
    }

    public String getSavings() {
        return savings != null ? savings : "";
    }

    public Date getPublishedAt() {
        return new Date(publishedAt * 1000L);
    }

    @Nullable
    public Date getStartsAt() {
        return startsAt != null ? new Date(startsAt * 1000L) : null;
    }

    @Nullable
    public Date getExpiresAt() {
        return expiresAt != null ? new Date(expiresAt * 1000L) : null;
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public String getDealUrl() {
        return dealUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(dealerName);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(regularPrice);
        dest.writeString(savings);
        dest.writeLong(publishedAt);
        dest.writeValue(startsAt);
        dest.writeValue(expiresAt);
        dest.writeString(body);
        dest.writeString(dealUrl);
    }
}

/*
 * Gson-mapped description of a seller's public storefront: its links, visibility flags, owning
 * user and community, and per-channel share texts. It is Parcelable so it can travel between
 * Android components. ShareOptions groups one ShareType per share channel, and ShareType supplies
 * fallback values when a text is null or empty. Each of the three classes writes its fields to a
 * Parcel in a fixed order that its Parcel constructor reads back in the same order. Nested objects
 * go through writeParcelable and readParcelable.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PublicStore implements Parcelable {

    @SerializedName("slug")
    public String slug;

    @SerializedName("public_url")
    public String publicUrl;

    @SerializedName("preview_url")
    public String previewUrl;

    /**
     * These booleans stay false when the JSON omits them, and each one travels through the parcel
     * as a single byte.
     */
    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("show_avatar")
    public boolean showAvatar;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("seller_name")
    public String sellerName;

    @SerializedName("community_id")
    public String communityId;

    @SerializedName("community_name")
    public String communityName;

    @SerializedName("is_nearby")
    public boolean isNearby;

    @SerializedName("is_blocked")
    public boolean isBlocked;

    @SerializedName("share_options")
    public ShareOptions shareOptions;

    /**
     * Lets Gson or callers create an empty store and then fill the public fields.
     */
    public PublicStore() {
    }

    /**
     * Share content per channel. Any channel absent from the JSON stays null and is parceled as
     * null.
     */
    public static class ShareOptions implements Parcelable {
        @SerializedName("facebook")
        public ShareType facebook;

        @SerializedName("messenger")
        public ShareType messenger;

        @SerializedName("twitter")
        public ShareType twitter;

        @SerializedName("pinterest")
        public ShareType pinterest;

        @SerializedName("im")
        public ShareType im;

        @SerializedName("sms")
        public ShareType sms;

        @SerializedName("email")
        public ShareType email;

        @SerializedName("other")
        public ShareType other;

        public ShareOptions() {
        }

        /**
         * Delegates to ShareType.toString for each channel, printing "null" for absent ones.
         */
        @Override
        public String toString() {
            return "ShareOptions{" +
                "facebook=" + facebook +
                ", messenger=" + messenger +
                ", twitter=" + twitter +
                ", pinterest=" + pinterest +
                ", im=" + im +
                ", sms=" + sms +
                ", email=" + email +
                ", other=" + other +
                '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each channel is written with flag 0, whatever flags the caller passes. The order here
         * must match the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.facebook, 0);
            dest.writeParcelable(this.messenger, 0);
            dest.writeParcelable(this.twitter, 0);
            dest.writeParcelable(this.pinterest, 0);
            dest.writeParcelable(this.im, 0);
            dest.writeParcelable(this.sms, 0);
            dest.writeParcelable(this.email, 0);
            dest.writeParcelable(this.other, 0);
        }

        /**
         * Reads the eight channels in the order they were written. ShareType's class loader lets
         * readParcelable locate its CREATOR.
         */
        protected ShareOptions(Parcel in) {
            this.facebook = in.readParcelable(ShareType.class.getClassLoader());
            this.messenger = in.readParcelable(ShareType.class.getClassLoader());
            this.twitter = in.readParcelable(ShareType.class.getClassLoader());
            this.pinterest = in.readParcelable(ShareType.class.getClassLoader());
            this.im = in.readParcelable(ShareType.class.getClassLoader());
            this.sms = in.readParcelable(ShareType.class.getClassLoader());
            this.email = in.readParcelable(ShareType.class.getClassLoader());
            this.other = in.readParcelable(ShareType.class.getClassLoader());
        }

        public static final Parcelable.Creator<ShareOptions> CREATOR = new Parcelable.Creator<ShareOptions>() {
            @Override
            public ShareOptions createFromParcel(Parcel source) {
                return new ShareOptions(source);
            }

            @Override
            public ShareOptions[] newArray(int size) {
                return new ShareOptions[size];
            }
        };
    }

    /**
     * Text for one share channel. Each getter that takes a default returns the caller's value when
     * the field is missing.
     */
    public static class ShareType implements Parcelable {
        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("image")
        public String image;

        @SerializedName("url")
        public String url;

        /**
         * TextUtils.isEmpty treats null and "" alike, so either returns defaultValue, while a
         * single space " " is returned as is.
         */
        public String getDescription(String defaultValue) {
            return TextUtils.isEmpty(description) ? defaultValue : description;
        }

        public String getTitle(String defaultValue) {
            return TextUtils.isEmpty(title) ? defaultValue : title;
        }

        public String getUrl(String defaultValue) {
            return TextUtils.isEmpty(url) ? defaultValue : url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the strings in the order title, description, image, url; the package-private
         * constructor reads them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.image);
            dest.writeString(this.url);
        }

        ShareType(Parcel in) {
            this.title = in.readString();
            this.description = in.readString();
            this.image = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<ShareType> CREATOR = new Parcelable.Creator<ShareType>() {
            @Override
            public ShareType createFromParcel(Parcel source) {
                return new ShareType(source);
            }

            @Override
            public ShareType[] newArray(int size) {
                return new ShareType[size];
            }
        };

        @Override
        public String toString() {
            return "ShareType{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order, with booleans as 1 or 0. The protected constructor must read
     * the same sequence, or every later field comes back misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slug);
        dest.writeString(this.publicUrl);
        dest.writeString(this.previewUrl);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAvatar ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeString(this.sellerName);
        dest.writeString(this.communityId);
        dest.writeString(this.communityName);
        dest.writeByte(this.isNearby ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareOptions, 0);
    }

    protected PublicStore(Parcel in) {
        this.slug = in.readString();
        this.publicUrl = in.readString();
        this.previewUrl = in.readString();
        // Any non-zero byte reads as true.
        this.enabled = in.readByte() != 0;
        this.showAvatar = in.readByte() != 0;
        this.userId = in.readString();
        this.sellerName = in.readString();
        this.communityId = in.readString();
        this.communityName = in.readString();
        this.isNearby = in.readByte() != 0;
        this.isBlocked = in.readByte() != 0;
        // A shareOptions written as null comes back as null.
        this.shareOptions = in.readParcelable(ShareOptions.class.getClassLoader());
    }

    public static final Parcelable.Creator<PublicStore> CREATOR = new Parcelable.Creator<PublicStore>() {
        @Override
        public PublicStore createFromParcel(Parcel source) {
            return new PublicStore(source);
        }

        @Override
        public PublicStore[] newArray(int size) {
            return new PublicStore[size];
        }
    };
}

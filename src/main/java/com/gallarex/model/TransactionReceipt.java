/*
 * Holds one receipt's payment method and status codes, timestamps, community, buyer, seller and
 * money amounts in whole cents, filled from JSON by Gson and sent between Android components as a
 * Parcel. Each nested type writes and reads its own fields through a matching writeToParcel and
 * Parcel constructor. The receipt writes those types with writeValue, so a null one comes back
 * null. In each pair, the reader walks the fields in exactly the order the writer used.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TransactionReceipt implements Parcelable {

    public static final int STATUS_OPEN = 0;
    public static final int STATUS_LOCKED = 1;
    public static final int STATUS_CANCELLED = 2;

    /**
     * RetentionPolicy.SOURCE makes the compiler discard this annotation, so nothing can read it at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {}

    public static final int METHOD_CASH = 0;
    public static final int METHOD_WALLET = 1;

    /**
     * Package-private, unlike Status, so only code in com.gallarex.model can apply it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Method {}

    @SerializedName("id") public String id;
    @SerializedName("payment_method") public int paymentMethod;
    @SerializedName("status") public int status;
    @SerializedName("items") public List<Item> items;
    @SerializedName("created_at") public long createdAt;
    @SerializedName("updated_at") public long updatedAt;
    @SerializedName("paid_at") public long paidAt;
    @SerializedName("community") public Community community;
    @SerializedName("buyer") public User buyer;
    @SerializedName("seller") public User seller;
    @SerializedName("metadata") public Metadata metadata;
    /**
     * Every money field is an int count of cents, so 1250 stands for 12.50.
     */
    @SerializedName("promo_balance_used_in_cents") public int creditsUsedInCents;
    @SerializedName("amount_charged_in_cents") public int amountChargedInCents;
    @SerializedName("total_price_in_cents") public int totalPriceInCents;
    @SerializedName("wallet_balance_used_in_cents") public int walletBalanceUsedInCents;

    public static class UserMetadata implements Parcelable {
        @SerializedName("can_receive_message") public boolean canReceiveMessage;
        @SerializedName("can_receive_praise") public boolean canReceivePraise;

        public UserMetadata() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any
            // nonzero byte as true and must read the two bytes in this order.
            dest.writeByte((byte) (this.canReceiveMessage ? 1 : 0));
            dest.writeByte((byte) (this.canReceivePraise ? 1 : 0));
        }

        protected UserMetadata(Parcel in) {
            this.canReceiveMessage = in.readByte() != 0;
            this.canReceivePraise = in.readByte() != 0;
        }

        public static final Creator<UserMetadata> CREATOR = new Creator<UserMetadata>() {
            @Override
            public UserMetadata createFromParcel(Parcel source) {
                return new UserMetadata(source);
            }

            @Override
            public UserMetadata[] newArray(int size) {
                return new UserMetadata[size];
            }
        };
    }

    public static class Metadata implements Parcelable {

        @SerializedName("buyer") public UserMetadata buyer;
        @SerializedName("seller") public UserMetadata seller;

        public Metadata() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags each object with its type, so a null buyer or seller is written as a
            // null tag and read back as null.
            dest.writeValue(this.buyer);
            dest.writeValue(this.seller);
        }

        protected Metadata(Parcel in) {
            // readValue uses the class loader passed in to load the class named in the stream
            // before rebuilding it.
            this.buyer = (UserMetadata) in.readValue(User.class.getClassLoader());
            this.seller = (UserMetadata) in.readValue(User.class.getClassLoader());
        }

        public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
            @Override
            public Metadata createFromParcel(Parcel source) {
                return new Metadata(source);
            }

            @Override
            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
    }

    public static class Community implements Parcelable {
        /**
         * The id is an int here, while TransactionGroup.Community keeps it as a String, so the two
         * community types cannot be swapped.
         */
        @SerializedName("id") public int id;
        @SerializedName("name") public String name;
        @SerializedName("slug") public String slug;
        @SerializedName("currency_symbol") public String currencySymbol;

        public Community() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, name, slug and currencySymbol in the order Community(Parcel) reads them.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.slug);
            dest.writeString(this.currencySymbol);
        }

        Community(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.slug = in.readString();
            this.currencySymbol = in.readString();
        }

        public static final Creator<Community> CREATOR = new Creator<Community>() {
            @Override
            public Community createFromParcel(Parcel source) {
                return new Community(source);
            }

            @Override
            public Community[] newArray(int size) {
                return new Community[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the private constructor below walk the fields in one fixed order, so a
        // new field must sit at the same position in both.
        dest.writeString(this.id);
        dest.writeInt(this.paymentMethod);
        dest.writeInt(this.status);

        // Presence flag so a null list survives the round trip
        if (this.items == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList writes each Item through writeValue, so every element carries its own type
            // tag.
            dest.writeList(items);
        }
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.paidAt);
        // These four go through writeValue, which also marks nulls, so any of them may be absent.
        dest.writeValue(this.community);
        dest.writeValue(this.buyer);
        dest.writeValue(this.seller);
        dest.writeValue(this.metadata);
        dest.writeInt(this.creditsUsedInCents);
        dest.writeInt(this.amountChargedInCents);
        dest.writeInt(this.totalPriceInCents);
        dest.writeInt(this.walletBalanceUsedInCents);
    }

    private TransactionReceipt(Parcel in) {
        this.id = in.readString();
        this.paymentMethod = in.readInt();
        this.status = in.readInt();
        // readList appends into the list it is given, so a fresh ArrayList is made first. A 0 flag
        // restores null rather than an empty list.
        if (in.readByte() == 0x01) {
            items = new ArrayList<>();
            in.readList(items, Item.class.getClassLoader());
        } else {
            items = null;
        }
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.paidAt = in.readLong();
        // Each cast expects the value written at the same position in writeToParcel, and reading
        // out of order would throw ClassCastException.
        this.community = (Community) in.readValue(Community.class.getClassLoader());
        this.buyer = (User) in.readValue(User.class.getClassLoader());
        this.seller = (User) in.readValue(User.class.getClassLoader());
        this.metadata = (Metadata) in.readValue(Metadata.class.getClassLoader());
        this.creditsUsedInCents = in.readInt();
        this.amountChargedInCents = in.readInt();
        this.totalPriceInCents = in.readInt();
        this.walletBalanceUsedInCents = in.readInt();
    }

    public TransactionReceipt() {
    }

    /**
     * Android looks up this static CREATOR field to rebuild a TransactionReceipt, and it is the
     * way to reach the private Parcel constructor.
     */
    public static final Creator<TransactionReceipt> CREATOR = new Creator<TransactionReceipt>() {
        @Override
        public TransactionReceipt createFromParcel(Parcel source) {
            return new TransactionReceipt(source);
        }

        @Override
        public TransactionReceipt[] newArray(int size) {
            return new TransactionReceipt[size];
        }
    };
}

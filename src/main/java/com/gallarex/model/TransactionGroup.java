/*
 * Holds a group of items that share one community, user and mode, filled from JSON by Gson and
 * passed between Android components as a Parcel. The item helpers read each item's Transaction and
 * its isInCart flag. One returns a filtered copy, one prunes the list in place, and one clears the
 * flag on a matching item. Equality and hashing use only community id, user id and mode.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallarex.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Gson fills every field from JSON, and parceling carries them all, so a copy made through
 * CREATOR equals its original.
 */
public class TransactionGroup implements Parcelable {

    /**
     * Stays null when Gson finds no items key. getItems swaps null for an empty list, and the
     * delete methods check for null themselves.
     */
    @SerializedName("items") public List<Item> items;
    @SerializedName("user") public User user;
    @SerializedName("items_count") public int totalCount;
    @SerializedName("items_total_price") public double totalPrice;
    @SerializedName("mode") public String mode;
    @SerializedName("community") public Community community;
    @SerializedName("metadata") public Metadata metadata;
    @SerializedName("meetup") public Meetup meetup;

    public void deleteItem(Item item) {
        if (items != null) {
            items.remove(item);
        }
    }

    /**
     * Prunes in place and keeps items whose transaction is null, dropping only those whose
     * transaction has isInCart false. With A in cart, B out of cart and C with no transaction, the
     * list becomes A, C.
     */
    public void deleteItemsNotInCart() {
        if (items != null) {
            Iterator<Item> it = items.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                Transaction transaction = item.getTransaction();
                if (transaction != null && !transaction.isInCart) {
                    // Removal goes through the iterator, because removing from the list inside the
                    // loop would make the next call to next throw ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TransactionGroup) {
            TransactionGroup other = (TransactionGroup) o;
            // Both groups need community, user and mode set, since each is dereferenced without a
            // check.
            return other.community.id.equals(community.id)
                    && other.user.getId().equals(user.getId()) && other.mode.equals(mode);
        }
        return false;
    }

    /**
     * Hashes the same three fields that equals compares, using the 31-multiplier form, so equal
     * groups get equal hashes in a HashMap or HashSet.
     */
    @Override
    public int hashCode() {
        int result = community.id.hashCode();
        result = 31 * result + user.getId().hashCode();
        result = 31 * result + mode.hashCode();
        return result;
    }

    public List<Item> getItems() {
        if (items == null) {
            // Collections.emptyList is immutable, so from here on items points at a list that
            // callers cannot add to.
            items = Collections.emptyList();
        }
        return items;
    }

    /**
     * Builds a new list, so changing the result leaves items untouched. Unlike
     * deleteItemsNotInCart, items with no transaction are left out: for A in cart, B out and C
     * without a transaction, the result is just A.
     */
    public List<Item> getItemsInCart() {
        List<Item> itemList = new ArrayList<>();
        for (Item item : getItems()) {
            if (item.getTransaction() != null && item.getTransaction().isInCart) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Clears isInCart on the first item that equals the argument under Item.equals and has a
     * transaction, then stops. The item stays in items, but getItemsInCart now skips it and
     * deleteItemsNotInCart would remove it.
     */
    public void removeFromCart(Item item) {
        for (Item transactionItem : getItems()) {
            if (transactionItem.equals(item) && transactionItem.getTransaction() != null) {
                transactionItem.getTransaction().isInCart = false;
                break;
            }
        }
    }

    public static class CommunityMetadata implements Serializable {
        @SerializedName("id") public String id;
    }

    public static class UserMetadata implements Serializable {
        @SerializedName("can_receive_message") public boolean canReceiveMessage;
        @SerializedName("can_receive_praise") public boolean canReceivePraise;
    }

    /**
     * Implements Serializable because writeToParcel stores metadata with writeSerializable, and
     * Java serialization needs every object it reaches, including the nested UserMetadata and
     * CommunityMetadata, to be Serializable too.
     */
    public static class Metadata implements Serializable {
        @SerializedName("buyer") public UserMetadata buyer;
        @SerializedName("seller") public UserMetadata seller;
        @SerializedName("community") public CommunityMetadata community;
    }

    public static class Community implements Serializable {
        @SerializedName("id") public String id;
        @SerializedName("name") public String name;
        @SerializedName("slug") public String slug;
        @SerializedName("currency_symbol") public String currencySymbol;
    }

    public static class Meetup implements Parcelable, Serializable {

        public static final int STATUS_ACTIVE = 0;
        public static final int STATUS_CANCELLED = 1;
        public static final int STATUS_COMPLETED = 2;

        @SerializedName("id") public int id;
        // Unix timestamp in seconds
        @SerializedName("scheduled_at") private int scheduledAt;

        /**
         * Only whole seconds are stored, so milliseconds from the Date given to the constructor
         * are already lost here.
         */
        public Date getScheduledAt() {
            return DateUtil.fromUnixSeconds(scheduledAt);
        }

        @SerializedName("location") public String location;
        @SerializedName("user") public User user;
        @SerializedName("other_user") public User otherUser;
        @SerializedName("status") public int status;

        public Meetup() {
        }

        @Override
        public String toString() {
            return "Meetup{" +
                    "id=" + id +
                    ", scheduledAt=" + scheduledAt +
                    ", location='" + location + '\'' +
                    ", user=" + user +
                    ", otherUser=" + otherUser +
                    ", status=" + status +
                    '}';
        }

        public Meetup(Date scheduledAt, String location) {
            // Divides milliseconds by 1000 and truncates, so a Date whose getTime is 90_500 stores
            // 90.
            this.scheduledAt = (int) (scheduledAt.getTime() / 1000);
            this.location = location;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values by position, not name, so this write order must match the
            // read order in Meetup(Parcel) exactly.
            dest.writeInt(this.id);
            dest.writeInt(this.scheduledAt);
            dest.writeString(this.location);
            // A null user or otherUser is written as null and comes back null from readParcelable.
            dest.writeParcelable(this.user, 0);
            dest.writeParcelable(this.otherUser, 0);
            dest.writeInt(this.status);
        }

        Meetup(Parcel in) {
            this.id = in.readInt();
            this.scheduledAt = in.readInt();
            this.location = in.readString();
            this.user = in.readParcelable(User.class.getClassLoader());
            this.otherUser = in.readParcelable(User.class.getClassLoader());
            this.status = in.readInt();
        }

        public static final Creator<Meetup> CREATOR = new Creator<Meetup>() {
            @Override
            public Meetup createFromParcel(Parcel source) {
                return new Meetup(source);
            }

            @Override
            public Meetup[] newArray(int size) {
                return new Meetup[size];
            }
        };
    }

    @Override
    public String toString() {
        return "TransactionGroup{" +
                "items=" + items +
                ", user=" + user +
                ", totalCount=" + totalCount +
                ", totalPrice=" + totalPrice +
                ", mode='" + mode + '\'' + ", community=" + community +
                ", metadata=" + metadata +
                ", meetup=" + (meetup == null ? "null" : meetup.toString()) +
                '}';
    }

    public TransactionGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes user, counts, items, mode, community, metadata and meetup in this order.
        // TransactionGroup(Parcel) reads them back in the same order, so any change here must be
        // mirrored there.
        dest.writeParcelable(this.user, 0);
        dest.writeInt(this.totalCount);
        dest.writeDouble(this.totalPrice);
        // writeTypedList marks a null list, and createTypedArrayList returns null for that mark,
        // so a null items field stays null rather than becoming empty.
        dest.writeTypedList(this.items);
        dest.writeString(this.mode);
        // Community and Metadata are not Parcelable, so they travel inside the parcel through Java
        // serialization.
        dest.writeSerializable(this.community);
        dest.writeSerializable(this.metadata);
        dest.writeParcelable(this.meetup, 0);
    }

    private TransactionGroup(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.totalCount = in.readInt();
        this.totalPrice = in.readDouble();
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.mode = in.readString();
        this.community = (Community) in.readSerializable();
        this.metadata = (Metadata) in.readSerializable();
        this.meetup = in.readParcelable(Meetup.class.getClassLoader());
    }

    public static final Creator<TransactionGroup> CREATOR = new Creator<TransactionGroup>() {
        @Override
        public TransactionGroup createFromParcel(Parcel source) {
            return new TransactionGroup(source);
        }

        @Override
        public TransactionGroup[] newArray(int size) {
            return new TransactionGroup[size];
        }
    };
}

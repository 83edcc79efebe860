/*
 * Models a listing or discussion post that arrives as JSON through Gson and travels between
 * Android components as a Parcelable, with several nested objects carried inside the parcel
 * through Java serialization. Predicates such as isSold, isLookingFor and isMakeAnOffer derive
 * states from kind, forSale, status and price. Equality and hashing use only the identifier. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renlarex.hipyard.util.SerializableUri;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Item implements Parcelable, Serializable {
    private static final long serialVersionUID = -2386959595105664644L;

    /**
     * Android rebuilds items from a Parcel through this creator, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Value of kind that isDiscussion tests for.
     */
    public static final int ITEM_KIND_DISCUSSION = 1;

    @SerializedName("id")
    protected String identifier;

    @SerializedName("community_id")
    protected String communityId;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private String price;

    @SerializedName("description")
    private String description;

    @SerializedName("kind")
    private int kind;

    @SerializedName("for_sale")
    private boolean forSale;

    @SerializedName("status")
    private int status;

    @SerializedName("item_url")
    private String itemUrl;

    @SerializedName("category")
    private Category category;

    @SerializedName("user")
    private User user;

    @SerializedName("sharing")
    private Sharing sharing;

    @SerializedName("picture_feed")
    private String pictureFeed;

    @SerializedName("picture_large")
    private String pictureLarge;

    @SerializedName("likes_count")
    private int likesCount;

    @SerializedName("followers_count")
    private int followersCount;

    @SerializedName("comments_count")
    private int commentsCount;

    @SerializedName("image_rotation")
    private int imageRotation;

    @SerializedName("image")
    private ImageGroup imageGroup;

    /**
     * Image here resolves to the model package's own Image type, not ImageGroup.Image, and is
     * parceled with that type's CREATOR.
     */
    @SerializedName("images")
    public List<Image> images;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;

    /**
     * Boxed so that an absent publication time stays null rather than zero.
     */
    @SerializedName("published_at")
    private Long publishedAt;

    @SerializedName("publish_on_facebook")
    private boolean publishOnFacebook;

    @SerializedName("unpublished_reason")
    private String unpublishedReason;

    /**
     * Has no JSON name annotation, so Gson maps it under its field name; the parcel carries it as
     * a serialized object.
     */
    private SerializableUri localImageUri;

    @SerializedName("transaction")
    private Transaction transaction;

    @SerializedName("interested_users")
    private List<User> interestedUsers;

    /**
     * Not written to or read from the parcel, so an unparceled item has it null; Gson maps it
     * under its field name.
     */
    public String filterCategory;

    @SerializedName("deleted")
    private boolean isDeleted;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    @SerializedName("posted_in_communities")
    private List<SellInCommunity> sellInCommunity;

    @SerializedName("meta")
    public Meta meta;

    public Item() {
    }

    public Item(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later value.
     */
    Item(Parcel in) {
        identifier = in.readString();
        communityId = in.readString();
        title = in.readString();
        price = in.readString();
        description = in.readString();
        kind = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false.
        forSale = in.readByte() != 0;
        status = in.readInt();
        itemUrl = in.readString();
        category = (Category) in.readSerializable();
        user = in.readParcelable(User.class.getClassLoader());
        sharing = (Sharing) in.readSerializable();
        pictureFeed = in.readString();
        pictureLarge = in.readString();
        likesCount = in.readInt();
        followersCount = in.readInt();
        commentsCount = in.readInt();
        imageRotation = in.readInt();
        imageGroup = (ImageGroup) in.readSerializable();
        images = in.createTypedArrayList(Image.CREATOR);
        createdAt = in.readLong();
        updatedAt = in.readLong();
        // readValue pairs with writeValue so a null publication time survives the round trip.
        publishedAt = (Long) in.readValue(Long.class.getClassLoader());
        publishOnFacebook = in.readByte() != 0;
        unpublishedReason = in.readString();
        localImageUri = (SerializableUri) in.readSerializable();
        transaction = in.readParcelable(Transaction.class.getClassLoader());
        interestedUsers = in.createTypedArrayList(User.CREATOR);
        isDeleted = in.readByte() != 0;
        currencySymbol = in.readString();
        // readList fills a list it is given, so a fresh one is created first.
        sellInCommunity = new ArrayList();
        in.readList(sellInCommunity, SellInCommunity.class.getClassLoader());
        meta = (Meta) in.readSerializable();
    }

    public Item(String id, String title, String communityId,
                String price, String description, int kind,
                boolean forSale, int status, String itemUrl,
                Category category, User user, String pictureFeed,
                String pictureLarge, int likesCount, int followersCount,
                int commentsCount, Meta actions) {
        this.identifier = id;
        this.title = title;
        this.communityId = communityId;
        this.price = price;
        this.description = description;
        this.kind = kind;
        this.forSale = forSale;
        this.status = status;
        this.itemUrl = itemUrl;
        this.category = category;
        this.user = user;
        this.pictureFeed = pictureFeed;
        this.pictureLarge = pictureLarge;
        this.likesCount = likesCount;
        this.followersCount = followersCount;
        this.commentsCount = commentsCount;
        this.meta = actions;
    }

    /**
     * Null-safe: missing meta or missing actions means the item cannot be followed.
     */
    public boolean canBeFollowed() {
        return (meta != null && meta.mActions != null && meta.mActions.mFollow);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Item) {
            Item other = (Item) o;
            // Requires a non-null identifier. Items built by emptyItem have none until
            // setIdentifier is called.
            return identifier.equals(other.identifier);
        }
        return false;
    }

    public Category getCategory() {
        return category;
    }

    public String getCategoryText() {
        // Gives an empty string rather than null when there is no category.
        if (getCategory() == null) {
            return "";
        } else {
            return getCategory().getFullName();
        }
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDescription() {
        return description;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ImageGroup getImageGroup() {
        return imageGroup;
    }

    public List<User> getInterestedUsers() {
        // Never returns null, but the empty list is immutable, so callers must not add to it.
        return interestedUsers == null ? Collections.<User>emptyList() : interestedUsers;
    }

    /**
     * Builds a blank draft owned by the given user. Kind and status of -1 make isDiscussion,
     * isLookingFor and isSold false, and the empty but non-null price makes isMakeAnOffer false.
     */
    public static Item emptyItem(User currentUser, String communityId) {
        return new Item(
                null,
                "",
                communityId,
                "",
                "",
                -1,
                false,
                -1,
                null,
                null,
                currentUser,
                null,
                null,
                0,
                0,
                0,
                null
        );
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public int getKind() {
        return kind;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public SerializableUri getLocalImageUri() {
        return localImageUri;
    }

    public String getPrice() {
        return price;
    }

    public List<SellInCommunity> getSellInCommunities() {
        return sellInCommunity;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public UnpublishedReason getUnpublishedReason() {
        // Matches the raw reason case-insensitively: "Pending" gives PENDING, while null or an
        // unlisted value gives UNKNOWN.
        return UnpublishedReason.from(this.unpublishedReason);
    }

    /**
     * @return Item updated time, read from epoch seconds
     */
    public Instant getUpdatedAt() {
        return Instant.ofEpochSecond(updatedAt);
    }

    public User getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Hashes only the identifier, to agree with equals; the same non-null precondition
        // applies.
        return identifier.hashCode();
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isDiscussion() {
        return kind == ITEM_KIND_DISCUSSION;
    }

    public boolean isFollowing() {
        return (meta != null && meta.mStates != null && meta.mStates.mFollowing);
    }

    public boolean isForSale() {
        return forSale;
    }

    /**
     * Requires a non-null price and community symbol. The symbol defaults to "$" when empty, and
     * every occurrence of it is stripped before parsing: "$ 0.00" becomes "0.00" and is free, "$5"
     * is not, and "Free" fails to parse and counts as not free.
     */
    public boolean isFree(Community community) {
        String currencySymbol = community.getCurrencySymbol().isEmpty() ? "$" : community.getCurrencySymbol();
        String price = getPrice().replace(currencySymbol, "").trim();

        try {
            if (Float.valueOf(price) == 0.0f) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    public boolean isLookingFor() {
        // Neither a discussion nor for sale, with status 0.
        return !isDiscussion() && !isForSale() && getStatus() == 0;
    }

    public boolean isMakeAnOffer() {
        // Only a null price marks make-an-offer; an empty string does not.
        return getPrice() == null;
    }

    public boolean isOwnedByUser(String myUserId) {
        // False when the item has no user.
        return user != null && user.getId().equals(myUserId);
    }

    public boolean isPublished() {
        // Published when the reason is null or empty; such an item still reports UNKNOWN from
        // getUnpublishedReason.
        return TextUtils.isEmpty(unpublishedReason);
    }

    public boolean isSold() {
        // Status 2 means sold only for items that are for sale.
        return isForSale() && getStatus() == 2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForSale(boolean forSale) {
        this.forSale = forSale;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSellInCommunities(List<SellInCommunity> communities) {
        this.sellInCommunity = communities;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public boolean shouldShowRelatedItems(String myUserId) {
        // Returns false for a discussion before the category is read, so any item that is not a
        // discussion must have a non-null category here.
        return !isDiscussion() && !getCategory().isAdminTip()
                && !isLookingFor() && !isOwnedByUser(myUserId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeString(identifier);
        dest.writeString(communityId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeInt(kind);
        dest.writeByte((byte) (forSale ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(itemUrl);
        dest.writeSerializable(category);
        dest.writeParcelable(user, flags);
        dest.writeSerializable(sharing);
        dest.writeString(pictureFeed);
        dest.writeString(pictureLarge);
        dest.writeInt(likesCount);
        dest.writeInt(followersCount);
        dest.writeInt(commentsCount);
        dest.writeInt(imageRotation);
        dest.writeSerializable(imageGroup);
        dest.writeTypedList(images);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeValue(publishedAt);
        dest.writeByte((byte) (publishOnFacebook ? 1 : 0));
        dest.writeString(unpublishedReason);
        dest.writeSerializable(localImageUri);
        dest.writeParcelable(transaction, flags);
        dest.writeTypedList(interestedUsers);
        dest.writeByte(isDeleted ? (byte) 1 : 0);
        dest.writeString(currencySymbol);
        dest.writeList(sellInCommunity);
        dest.writeSerializable(meta);
    }

    /**
     * A community an item is posted in; Gson maps the unannotated fields by their own names.
     */
    public static class SellInCommunity implements Serializable {
        private static final long serialVersionUID = -4886459594105354612L;

        public int id;
        public boolean isSoldInCommunity;
        public String name;
        @SerializedName("currency_symbol")
        public String currencySymbol;

        public SellInCommunity(int id) {
            this.id = id;
        }

        /**
         * Copies id, name and sold flag from the metadata; currencySymbol stays null.
         */
        public SellInCommunity(ItemSellingCommunityMetadata metadata) {
            this.id = metadata.getCommunityId();
            this.name = metadata.getCommunityName();
            this.isSoldInCommunity = metadata.isSellInCommunity();
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SellInCommunity)) {
                return false;
            }

            SellInCommunity community = (SellInCommunity) o;

            // Identity is the community id alone, so name and flags are ignored, matching
            // hashCode.
            return community.id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    public enum UnpublishedReason {
        PENDING("pending"),
        DELAYED_PUBLISHING("delayed_publishing"),
        UNKNOWN("unknown");

        private String name;

        UnpublishedReason(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Used by Item.getUnpublishedReason; scans the constants in declaration order and compares
         * each one's name.
         */
        static UnpublishedReason from(final String reason) {
            for (UnpublishedReason r : UnpublishedReason.values()) {
                if (r.name.equalsIgnoreCase(reason)) {
                    return r;
                }
            }

            return UnpublishedReason.UNKNOWN;
        }
    }
}

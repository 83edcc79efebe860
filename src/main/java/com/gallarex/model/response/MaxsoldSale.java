/*
 * Describes one sale with its timing, counts, images, address, shipping flag and popular items,
 * and parcels all of it for passing between Android components. getLocation and getSaleCardLabel
 * derive display text. getLocation builds it from the nested address, with display_region as
 * fallback. getSaleCardLabel works on whatever string is passed in, independent of the sale's
 * fields. writeToParcel and the Parcel constructor must keep the same fifteen values in the same
 * order.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

public class MaxsoldSale implements Parcelable {

    private String sale_entity_id;
    private int am_auction_id;
    private String title;
    private String display_region;
    private int distance_meters;
    private String sale_type;
    private String sale_category;
    private String open_time;
    private String close_time;
    private int total_bids;
    private int number_lots;
    private List<String> images;
    private MaxsoldAddress address;
    private Boolean has_shipping;
    private List<MaxsoldPopularItem> popular_items;

    public MaxsoldAddress getAddress() {
        return address;
    }

    public int getAmAuctionId() {
        return am_auction_id;
    }

    public String getCloseTime() {
        return close_time;
    }

    public String getDisplayRegion() {
        return display_region;
    }

    public int getDistanceMeters() {
        return distance_meters;
    }

    /**
     * A null has_shipping reads as false; the field itself is left null.
     */
    public Boolean getHasShipping() {
        return has_shipping != null ? has_shipping : false;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Treats a null or empty city or region code as absent and uppercases the region code with
     * Locale.US. For example, city "Springfield" with region code "il" gives "Springfield, IL",
     * and only "il" gives "IL". With neither, the method returns display_region, which may itself
     * be null.
     */
    public String getLocation() {
        String city = address != null && address.getCity() != null && !address.getCity().isEmpty() ? address.getCity() : null;
        String regionCode = address != null && address.getRegionCode() != null && !address.getRegionCode().isEmpty() ? address.getRegionCode().toUpperCase(Locale.US) : null;

        if (city != null && regionCode != null) {
            return city + ", " + regionCode;
        } else if (city != null) {
            return city;
        } else if (regionCode != null) {
            return regionCode;
        } else {
            return display_region;
        }
    }

    public int getNumberLots() {
        return number_lots;
    }

    public String getOpenTime() {
        return open_time;
    }

    public List<MaxsoldPopularItem> getPopularItems() {
        return popular_items;
    }

    /**
     * Builds a short card label from a sale title: drops everything up to and
     * including "MANAGED" and keeps the part before the first hyphen.
     * Falls back to the trimmed title when that part is empty.
     */
    public String getSaleCardLabel(String input) {
        // A null or blank input returns "" before any searching.
        String cleaned = input != null ? input.trim() : "";
        if (cleaned.isEmpty()) return "";

        // Drop everything up to and including "MANAGED", case-insensitively
        String uppercased = cleaned.toUpperCase(Locale.US);
        // Uppercasing can change the string length, such as "ß" becoming "SS", so the start index
        // used below is clamped with Math.min to stay within cleaned.
        int index = uppercased.indexOf("MANAGED");

        if (index != -1) {
            // 7 is the length of "MANAGED". For "Managed Estate Sale - Downtown" the match is at
            // 0, and the remainder trims to "Estate Sale - Downtown".
            cleaned = cleaned.substring(Math.min(cleaned.length(), index + 7)).trim();
        }

        // Get part before first hyphen
        index = cleaned.indexOf("-");
        if (index != -1) {
            // For "Estate Sale - Downtown" the hyphen sits at 12, leaving "Estate Sale".
            cleaned = cleaned.substring(0, index).trim();
        } else {
            cleaned = cleaned.trim();
        }

        // When stripping leaves nothing, the original trimmed input is returned instead. For
        // "Managed - North" the remainder starts with the hyphen, so the result is "Managed -
        // North".
        return cleaned.isEmpty() ? input.trim() : cleaned;
    }

    public String getSaleCategory() {
        return sale_category;
    }

    /**
     *
     * @return the sale entity ID
     */
    public String getSaleEntityId() {
        return sale_entity_id;
    }

    public String getSaleType() {
        return sale_type;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalBids() {
        return total_bids;
    }

    public void setAddress(MaxsoldAddress address) {
        this.address = address;
    }

    public void setAmAuctionId(int am_auction_id) {
        this.am_auction_id = am_auction_id;
    }

    public void setCloseTime(String close_time) {
        this.close_time = close_time;
    }

    public void setDisplayRegion(String display_region) {
        this.display_region = display_region;
    }

    public void setDistanceMeters(int distance_meters) {
        this.distance_meters = distance_meters;
    }

    public void setHasShipping(Boolean has_shipping) {
        this.has_shipping = has_shipping;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setNumberLots(int number_lots) {
        this.number_lots = number_lots;
    }

    public void setOpenTime(String open_time) {
        this.open_time = open_time;
    }

    public void setPopularItems(List<MaxsoldPopularItem> popular_items) {
        this.popular_items = popular_items;
    }

    public void setSaleCategory(String sale_category) {
        this.sale_category = sale_category;
    }

    public void setSaleEntityId(String sale_entity_id) {
        this.sale_entity_id = sale_entity_id;
    }

    public void setSaleType(String sale_type) {
        this.sale_type = sale_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalBids(int total_bids) {
        this.total_bids = total_bids;
    }

    /**
     * Reads the same fifteen values in the order writeToParcel writes them.
     */
    protected MaxsoldSale(Parcel in) {
        sale_entity_id = in.readString();
        am_auction_id = in.readInt();
        title = in.readString();
        display_region = in.readString();
        distance_meters = in.readInt();
        sale_type = in.readString();
        sale_category = in.readString();
        open_time = in.readString();
        close_time = in.readString();
        total_bids = in.readInt();
        number_lots = in.readInt();
        images = in.createStringArrayList();
        address = in.readParcelable(MaxsoldAddress.class.getClassLoader());
        // readValue keeps a null Boolean as null.
        has_shipping = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readArrayList pairs with writeList and needs the MaxsoldPopularItem class loader to
        // rebuild each element. The raw ArrayList is assigned unchecked, and a null list comes
        // back as null.
        popular_items = in.readArrayList(MaxsoldPopularItem.class.getClassLoader());
    }

    public static final Creator<MaxsoldSale> CREATOR = new Creator<MaxsoldSale>() {
        @Override
        public MaxsoldSale createFromParcel(Parcel in) {
            return new MaxsoldSale(in);
        }

        @Override
        public MaxsoldSale[] newArray(int size) {
            return new MaxsoldSale[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter i carries the Parcelable flags into the nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(sale_entity_id);
        dest.writeInt(am_auction_id);
        dest.writeString(title);
        dest.writeString(display_region);
        dest.writeInt(distance_meters);
        dest.writeString(sale_type);
        dest.writeString(sale_category);
        dest.writeString(open_time);
        dest.writeString(close_time);
        dest.writeInt(total_bids);
        dest.writeInt(number_lots);
        dest.writeStringList(images);
        dest.writeParcelable(address, i);
        dest.writeValue(has_shipping);
        // writeList writes each element with writeValue, which stores each Parcelable's class name
        // alongside its data so readArrayList can rebuild it.
        dest.writeList(popular_items);
    }
}

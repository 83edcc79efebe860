/*
 * Describes one auction lot with its timing, bid, address, shipping flag, images and generated
 * details. It parcels every field, including ones without accessors, so an item can be handed
 * between Android components intact. lotState derives an open or closed state from close_time on
 * each call. Nested address, bid and generated details are written and read as Parcelables, so
 * their own parcel order must stay consistent too.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.Instant;
import java.util.List;

import timber.log.Timber;

public class MaxsoldItem implements Parcelable {

    private String entity_id;
    public int am_lot_id;
    private String sale_entity_id;
    public int am_auction_id;
    private String title;
    private String description;
    private int am_bid_count;
    private String open_time;
    private String close_time;
    private String auction_title;
    private Boolean has_shipping;
    private List<String> images;
    private MaxsoldAddress address;
    private MaxsoldBid current_bid;
    /**
     * An int field, so it reads as 0 whenever no value was set.
     */
    private int distance_meters;
    public MaxsoldGeneratedDetails generated_details;
    private String sale_category;
    private String sale_type;
    private int total_bids;
    private int number_lots;

    public MaxsoldAddress getAddress() {
        return address;
    }

    public String getCloseTime() {
        return close_time;
    }

    public MaxsoldBid getCurrentBid() {
        return current_bid;
    }

    public int getDistanceMeters() {
        return distance_meters;
    }

    public MaxsoldGeneratedDetails getGeneratedDetails() {
        return generated_details;
    }

    /**
     * Maps a missing has_shipping to false, so callers never see null even though the field itself
     * stays null.
     */
    public Boolean getHasShipping() {
        return has_shipping != null ? has_shipping : false;
    }

    public List<String> getImages() {
        return images;
    }

    public int getNumberLots() {
        return number_lots;
    }

    public String getOpenTime() {
        return open_time;
    }

    public String getSaleCategory() {
        return sale_category;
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

    /**
     * Possible values are: open, closed and unknown
     *
     * @return as describe above
     */
    public String lotState() {
        // Instant.parse accepts only an ISO-8601 instant. A null or unparseable close_time throws,
        // and the catch turns that into "unknown". A close time exactly equal to now counts as
        // closed because isAfter is strict.
        try {
            return Instant.parse(close_time).isAfter(Instant.now()) ? "open" : "closed";
        } catch (Exception e) {
            Timber.i("Error casting maxsold listing closeTime%s", e.getMessage());
            return "unknown";
        }
    }

    public void setAddress(MaxsoldAddress address) {
        this.address = address;
    }

    public void setCloseTime(String close_time) {
        this.close_time = close_time;
    }

    public void setCurrentBid(MaxsoldBid current_bid) {
        this.current_bid = current_bid;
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

    public void setSaleCategory(String sale_category) {
        this.sale_category = sale_category;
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
     * Reads fields in exactly the order writeToParcel writes them. entity_id, sale_entity_id,
     * description, am_bid_count and auction_title have no getters here, but they must still be
     * read to keep later positions aligned.
     */
    protected MaxsoldItem(Parcel in) {
        entity_id = in.readString();
        am_lot_id = in.readInt();
        sale_entity_id = in.readString();
        am_auction_id = in.readInt();
        title = in.readString();
        description = in.readString();
        am_bid_count = in.readInt();
        open_time = in.readString();
        close_time = in.readString();
        auction_title = in.readString();
        // readValue keeps a null has_shipping as null, which getHasShipping later maps to false.
        has_shipping = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Pairs with writeStringList; a null list written there comes back as null.
        images = in.createStringArrayList();
        address = in.readParcelable(MaxsoldAddress.class.getClassLoader());
        current_bid = in.readParcelable(MaxsoldBid.class.getClassLoader());
        distance_meters = in.readInt();
        sale_category = in.readString();
        sale_type = in.readString();
        total_bids = in.readInt();
        number_lots = in.readInt();
        // Read last, matching its position at the end of writeToParcel rather than its declaration
        // order.
        generated_details = in.readParcelable(MaxsoldGeneratedDetails.class.getClassLoader());
    }

    public static final Creator<MaxsoldItem> CREATOR = new Creator<MaxsoldItem>() {
        @Override
        public MaxsoldItem createFromParcel(Parcel in) {
            return new MaxsoldItem(in);
        }

        @Override
        public MaxsoldItem[] newArray(int size) {
            return new MaxsoldItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(entity_id);
        dest.writeInt(am_lot_id);
        dest.writeString(sale_entity_id);
        dest.writeInt(am_auction_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(am_bid_count);
        dest.writeString(open_time);
        dest.writeString(close_time);
        dest.writeString(auction_title);
        dest.writeValue(has_shipping);
        dest.writeStringList(images);
        dest.writeParcelable(address, i);
        dest.writeParcelable(current_bid, i);
        dest.writeInt(distance_meters);
        dest.writeString(sale_category);
        dest.writeString(sale_type);
        dest.writeInt(total_bids);
        dest.writeInt(number_lots);
        dest.writeParcelable(generated_details, i);
    }
}

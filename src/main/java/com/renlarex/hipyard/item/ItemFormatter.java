package com.renlarex.hipyard.item;

import android.content.Context;
import android.text.TextUtils;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.model.Item;

import java.util.Locale;

/**
 * How an item's price and state read on screen: "$25", "Free", "Make an offer", "Looking for",
 * "Sold", and the bid of an auction lot.
 */
public final class ItemFormatter {

    private ItemFormatter() {
    }

    /**
     * The price as a list shows it: "Looking for" for wanted posts, "Make an offer" without a
     * price, "Free" for a zero price, else the amount with the item's currency symbol.
     */
    public static String formatPrice(Item item) {
        Context context = HipYardApplication.getInstance();
        if (item.isDiscussion()) {
            return "";
        }
        if (!item.isForSale()) {
            return context.getString(R.string.item_price_looking_for);
        }
        if (item.isMakeAnOffer()) {
            return context.getString(R.string.item_price_make_an_offer);
        }
        return formatAmount(item.getPrice(), item.getCurrencySymbol(), context);
    }

    /** "Asking: $25" as the buy composer shows it, or the plain formatted price for wanted posts. */
    public static String formatAskingPrice(Item item) {
        Context context = HipYardApplication.getInstance();
        if (!item.isForSale() || item.isMakeAnOffer()) {
            return formatPrice(item);
        }
        return context.getString(R.string.item_asking_price, formatPrice(item));
    }

    /** The price, or "Discussion" for a discussion post, as the watched list shows it. */
    public static String getPriceOrDiscussion(Item item) {
        if (item.isDiscussion()) {
            return HipYardApplication.getInstance().getString(R.string.item_discussion_label);
        }
        return formatPrice(item);
    }

    /**
     * The item's state and price on one line: "Sold · $25", or the price alone. With
     * includeTitle the title goes first.
     */
    public static String formatDetails(Item item, boolean includeTitle) {
        Context context = HipYardApplication.getInstance();
        StringBuilder details = new StringBuilder();
        if (includeTitle && !TextUtils.isEmpty(item.getTitle())) {
            details.append(item.getTitle()).append(" · ");
        }
        if (item.isSold()) {
            details.append(context.getString(R.string.item_status_sold)).append(" · ");
        } else if (item.getStatus() == 1) {
            details.append(context.getString(R.string.item_status_reserved)).append(" · ");
        }
        details.append(formatPrice(item));
        return details.toString();
    }

    /**
     * An auction lot's bid: "$12.50" for a closed or sold lot, "Bid $12.50" while bidding is open
     * (withLabel). An unknown lot state counts as open.
     */
    public static String formatBid(Float amount, String currencySymbol, boolean withLabel, String lotState) {
        Context context = HipYardApplication.getInstance();
        String symbol = TextUtils.isEmpty(currencySymbol) ? "$" : currencySymbol;
        String value = symbol + String.format(Locale.getDefault(), "%.2f", amount == null ? 0f : amount);
        boolean closed = "closed".equalsIgnoreCase(lotState) || "sold".equalsIgnoreCase(lotState);
        if (withLabel && !closed) {
            return context.getString(R.string.maxsold_current_bid, value);
        }
        return value;
    }

    /**
     * "$25" from "25" or "$25": whole amounts lose their cents, "0" reads "Free", and a price that
     * isn't a number is shown as it is.
     */
    private static String formatAmount(String price, String currencySymbol, Context context) {
        String symbol = TextUtils.isEmpty(currencySymbol) ? "$" : currencySymbol;
        String plain = price.replace(symbol, "").replace(",", "").trim();
        try {
            double value = Double.parseDouble(plain);
            if (value == 0d) {
                return context.getString(R.string.item_price_free);
            }
            if (value == Math.rint(value)) {
                return symbol + String.format(Locale.getDefault(), "%,d", (long) value);
            }
            return symbol + String.format(Locale.getDefault(), "%,.2f", value);
        } catch (NumberFormatException e) {
            return price;
        }
    }
}

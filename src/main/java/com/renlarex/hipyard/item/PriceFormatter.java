package com.renlarex.hipyard.item;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Prices in carts and receipts: "$25" for a whole amount, "$25.50" otherwise, and the typed price
 * of a cart row read back as a number.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    /** The amount after the currency symbol; a null symbol counts as none. */
    public static String format(String currencySymbol, double amount) {
        String symbol = currencySymbol == null ? "" : currencySymbol;
        if (amount == Math.rint(amount)) {
            return symbol + String.format(Locale.US, "%d", (long) amount);
        }
        return symbol + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * A typed or stored price in cents, ignoring a currency symbol and thousands separators:
     * "$1,025.5" gives 102550. Text without a number gives 0.
     */
    public static int parsePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        String digits = price.replaceAll("[^0-9.]", "");
        try {
            return (int) Math.round(Double.parseDouble(digits) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

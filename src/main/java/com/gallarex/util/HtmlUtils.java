package com.gallarex.util;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.model.response.MaxsoldSale;

/**
 * Plain text from the HTML that some feeds send in titles: entities decoded ("&amp;amp;" becomes
 * "&amp;"), tags dropped, white space collapsed.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** A MaxSold sale's title as plain text; "" without one. */
    public static String getMaxsoldSaleTitle(MaxsoldSale sale) {
        return toPlainText(sale.getTitle());
    }

    /** A MaxSold lot's title as plain text; "" without one. */
    public static String formatTitle(MaxsoldItem item) {
        return toPlainText(item.getTitle());
    }

    /** html as plain text on one line; "" for null. */
    public static String toPlainText(@Nullable String html) {
        if (html == null) {
            return "";
        }
        String text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }
}

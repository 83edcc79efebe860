/*
 * Declares the display operations a receipt detail screen offers: the receipt title, timestamp and
 * labels, payment summary, price rows and pay method, item and seller details, and the coupon
 * list. It also declares visibility switches for the loading, praise, cancel, terms, wallet and
 * enjoy parts of the screen.
 */
package com.gallarex.transaction.receiptdetail.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.User;

import java.util.List;

public interface TransactionReceiptView extends BaseView {
    void showReceiptTitle(String title);

    void setLoadingVisible(boolean visible);

    void showPaymentSummary(int charged, int totalPrice, String date);

    void showPriceRow(boolean showDash, int amount, String text);

    void showPayMethod(String method);

    void showItemDetails(String image, int price, String itemTitle, boolean isSeller);

    void setPraiseVisible(boolean visible);

    void showCoupons(List<Item> coupons, String codifiedCurrencySymbol);

    void showTimestamp(String timestamp);

    void showReceiptLabels(String title, String timestamp, String charged, String couponsUsed);

    void setCancelVisible(boolean visible);

    void showCharged(String length);

    void showTotalPrice(String total);

    void setTermsVisible(boolean visible);

    void setWalletVisible(boolean visible);

    void showSellerInfo(User user, boolean isSeller);

    void setEnjoyVisible(boolean visible);
}

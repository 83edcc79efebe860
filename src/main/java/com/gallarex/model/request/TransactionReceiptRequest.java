/*
 * Converts transactions into a receipt request body holding only each id and a numeric price, with
 * the payment method fixed at 0.
 */
package com.gallarex.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionReceiptRequest {

    @SerializedName("payment_method")
    public int method = 0;

    @SerializedName("transactions")
    public List<MiniTransaction> transactions = new ArrayList<>();

    public TransactionReceiptRequest(List<Transaction> transactionList) {
        for (Transaction transaction : transactionList) {
            // A null or empty price becomes 0, "12.50" becomes 12.5, and a non-numeric price makes
            // parseDouble throw NumberFormatException, aborting the constructor.
            transactions.add(new MiniTransaction(transaction.id,
                    TextUtils.isEmpty(transaction.price) ? 0 : Double.parseDouble(transaction.price)));
        }
    }

    private static class MiniTransaction {
        @SerializedName("id")
        public int id;

        @SerializedName("price")
        public double price;

        MiniTransaction(int id, double price) {
            this.id = id;
            this.price = price;
        }
    }
}

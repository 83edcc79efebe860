/*
 * Builds the JSON body for a single transaction, nested under the key transaction, either from
 * separate values or from an existing transaction.
 */
package com.gallarex.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Transaction;

public class TransactionRequest {

    @SerializedName("transaction")
    public TransactionBody transactionBody;


    public TransactionRequest(String itemId, String buyerId, int status, String price, String notes) {
        transactionBody = new TransactionBody();
        transactionBody.itemId = itemId;
        transactionBody.status = status;
        // This constructor always marks the transaction as in the cart, whatever the status.
        transactionBody.isInCart = true;

        // Null or empty strings leave the field null, which Gson omits unless configured to
        // serialize nulls.
        if (!TextUtils.isEmpty(buyerId)) {
            transactionBody.buyerId = buyerId;
        }

        if (!TextUtils.isEmpty(price)) {
            transactionBody.price = price;
        }

        if (!TextUtils.isEmpty(notes)) {
            transactionBody.notes = notes;
        }
    }

    public TransactionRequest(Transaction t) {
        // Copies only status, price, notes and the cart flag; item_id and buyer_id stay null here.
        transactionBody = new TransactionBody();
        transactionBody.status = t.status;
        transactionBody.price = t.price;
        transactionBody.notes = t.notes;
        transactionBody.isInCart = t.isInCart;
    }

    /**
     * Private shape holder; only this class's constructors fill it.
     */
    private static class TransactionBody {
        @SerializedName("item_id")
        public String itemId;

        @SerializedName("status")
        public int status;

        @SerializedName("price")
        public String price;

        @SerializedName("buyer_id")
        public String buyerId;

        @SerializedName("notes")
        public String notes;

        @SerializedName("in_cart")
        public boolean isInCart;
    }

}

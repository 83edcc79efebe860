/*
 * Converts a list of transactions into a JSON body of per-transaction entries, one entry per input
 * in the same order.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionsRequest {

    @SerializedName("transactions")
    public List<TransactionBody> transactions;

    public TransactionsRequest(List<Transaction> list) {

        // Presized to the input; a null list throws here.
        transactions = new ArrayList<>(list.size());

        TransactionBody body;

        for (Transaction t : list) {
            // A new body per iteration keeps each list entry distinct although the variable is
            // reused.
            body = new TransactionBody();

            body.id = t.id;

            // Without an item, item_id stays null; otherwise its identifier is turned into a
            // string, such as 42 into "42".
            if (t.item != null) {
                body.itemId = String.valueOf(t.item.getIdentifier());
            }

            body.status = t.status;
            body.price = t.price;

            // Without a buyer, buyer_id stays null.
            if (t.buyer != null) {
                body.buyerId = t.buyer.id;
            }

            body.notes = t.notes;
            body.isInCart = t.isInCart;

            transactions.add(body);
        }
    }

    private static class TransactionBody {

        @SerializedName("id")
        public int id;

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

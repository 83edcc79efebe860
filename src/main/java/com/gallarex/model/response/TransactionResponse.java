/*
 * Holds a transaction and metadata whose single flag, read from "buyer_can_receive_praise", is
 * exposed as canPraise.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Transaction;

import java.io.Serializable;

public class TransactionResponse {

    @SerializedName("transaction")
    public Transaction transaction;

    @SerializedName("metadata")
    public MetaData metaData;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * TransactionResponse.
     */
    public class MetaData implements Serializable {
        @SerializedName("buyer_can_receive_praise")
        public boolean canPraise;
    }
}

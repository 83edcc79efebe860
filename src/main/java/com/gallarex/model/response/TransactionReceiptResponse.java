/*
 * Holds a TransactionReceipt and its Metadata, read from the "transaction_receipt" and "metadata"
 * keys.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.TransactionReceipt;

public class TransactionReceiptResponse {

    @SerializedName("metadata")
    public TransactionReceipt.Metadata metadata;

    @SerializedName("transaction_receipt")
    public TransactionReceipt transactionReceipt;

}

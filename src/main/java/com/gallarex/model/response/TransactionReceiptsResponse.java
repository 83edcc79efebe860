/*
 * Holds a page of transaction receipts; the next-page URL and hasNextPage come from
 * PaginatedResponse.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.TransactionReceipt;

import java.util.List;

public class TransactionReceiptsResponse extends PaginatedResponse {

    @SerializedName("transaction_receipts")
    public List<TransactionReceipt> transactionReceipts;
}

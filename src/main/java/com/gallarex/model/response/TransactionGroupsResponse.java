/*
 * Holds one page of transaction groups plus a "next_url" for more; nextUrl is read directly, since
 * this class does not extend PaginatedResponse.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.TransactionGroup;

import java.util.List;

public class TransactionGroupsResponse {

    @SerializedName("transaction_groups")
    public List<TransactionGroup> transactionGroups;

    @SerializedName("next_url")
    public String nextUrl;
}

/*
 * Pairs a Transaction with a MeetupResponse. Its constructor lets callers combine the two after
 * fetching them separately.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Transaction;

public class TransactionMeetupResponse {
    @SerializedName("transaction")
    public Transaction transaction;
    /**
     * The key here is the camel-case "meetupResponse", unlike the snake-case keys used elsewhere.
     */
    @SerializedName("meetupResponse")
    public MeetupResponse meetupResponse;

    public TransactionMeetupResponse(Transaction transaction, MeetupResponse meetupResponse){
        this.transaction = transaction;
        this.meetupResponse = meetupResponse;
    }
}

/*
 * Event that carries a transaction group which has been cancelled.
 */
package com.gallarex.transaction.event

import com.gallarex.model.TransactionGroup

class TransactionGroupCancelledEvent(val transactionGroup: TransactionGroup)

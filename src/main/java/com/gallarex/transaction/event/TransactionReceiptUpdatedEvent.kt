/*
 * Event that carries a transaction receipt which has been updated.
 */
package com.gallarex.transaction.event

import com.gallarex.model.TransactionReceipt

class TransactionReceiptUpdatedEvent(val receipt: TransactionReceipt)

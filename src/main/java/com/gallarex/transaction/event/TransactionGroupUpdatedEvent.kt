/*
 * Event that carries an optional group id, a mode string and a possibly null group.
 */
package com.gallarex.transaction.event

import com.gallarex.model.TransactionGroup

class TransactionGroupUpdatedEvent(val groupId: String?,
                                   val mode: String,
                                   val transactionGroup: TransactionGroup?)

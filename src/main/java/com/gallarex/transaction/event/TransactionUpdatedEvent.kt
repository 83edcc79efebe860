/*
 * Event that carries a single transaction which has been updated.
 */
package com.gallarex.transaction.event

import com.gallarex.model.Transaction

class TransactionUpdatedEvent(val transaction: Transaction)

/*
 * Status and quantity helpers for purchase orders, working on the raw strings the models carry.
 */
package com.qualevia.app.purchasing

import java.math.BigDecimal

/** Receiving is allowed for ordered or partially received orders. */
fun canReceivePurchaseOrder(status: String): Boolean =
    status.equals("ordered", ignoreCase = true) || status.equals("partial", ignoreCase = true)

/**
 * Returns ordered minus received as plain text, so "10.50" and "4" give "6.5"; if either fails to
 * parse, ordered comes back unchanged.
 */
fun remainingQuantity(ordered: String, received: String): String {
    val orderedNum = ordered.toBigDecimalOrNull() ?: return ordered
    val receivedNum = received.toBigDecimalOrNull() ?: return ordered
    return orderedNum.subtract(receivedNum).stripTrailingZeros().toPlainString()
}

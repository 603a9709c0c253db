/*
 * Holds one serializable purchase order line with quantities and costs as strings, plus derived
 * display values for remaining quantity and unit.
 */
package com.qualevia.app.purchasing

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseOrderLine(
    val id: String,
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val purchaseUnitName: String? = null,
    val stockingUnitName: String? = null,
    val purchaseToStockFactor: String? = null,
    val quantityOrdered: String,
    val quantityReceived: String = "0",
    val quantityRemaining: String? = null,
    val stockQuantityOrdered: String? = null,
    val stockQuantityReceived: String? = null,
    val stockQuantityRemaining: String? = null,
    val unitCost: String? = null,
    val stockUnitCost: String? = null,
    val lineTotal: String? = null,
    val sortOrder: Int = 0,
    val createdAt: String? = null,
    val updatedAt: String? = null
) {
    /**
     * Uses the stored remaining quantity when present; otherwise computes it from ordered and
     * received, where received defaults to "0".
     */
    val remainingDisplay: String
        get() = quantityRemaining ?: remainingQuantity(quantityOrdered, quantityReceived)

    /**
     * Prefers the purchase unit, then the stocking unit, and yields an empty string when both are
     * null.
     */
    val unitDisplay: String
        get() = purchaseUnitName ?: stockingUnitName.orEmpty()
}

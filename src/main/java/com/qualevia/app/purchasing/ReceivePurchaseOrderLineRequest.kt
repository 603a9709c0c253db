/*
 * Serializable payload for one received purchase-order line, carrying its id, quantity as text,
 * and inventory disposition.
 */
package com.qualevia.app.purchasing

import com.qualevia.app.core.inventory.InventoryDisposition
import kotlinx.serialization.Serializable

@Serializable
data class ReceivePurchaseOrderLineRequest(
    val lineId: String,
    val quantityReceived: String,
    val disposition: InventoryDisposition,
)

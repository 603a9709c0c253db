/*
 * Holds one line's receive entry, with the quantity kept as a string and the disposition
 * defaulting to Available.
 */
package com.qualevia.app.purchasing

import com.qualevia.app.core.inventory.InventoryDisposition

data class ReceivePurchaseOrderInput(
    val lineId: String,
    val quantityReceived: String,
    val disposition: InventoryDisposition = InventoryDisposition.Available,
)

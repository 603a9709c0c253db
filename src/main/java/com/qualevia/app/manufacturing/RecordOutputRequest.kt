/*
 * Serializable payload pairing a text quantity with an InventoryDisposition; notes are optional
 * and default to null.
 */
package com.qualevia.app.manufacturing

import com.qualevia.app.core.inventory.InventoryDisposition
import kotlinx.serialization.Serializable

@Serializable
data class RecordOutputRequest(
    val quantity: String,
    val outputDisposition: InventoryDisposition,
    val notes: String? = null
)

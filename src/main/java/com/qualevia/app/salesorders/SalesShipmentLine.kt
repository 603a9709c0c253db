/*
 * Serializable record of one shipped item and its quantity, stored as text and linked back to its
 * sales order line.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class SalesShipmentLine(
    val id: String,
    val salesOrderLineId: String,
    val itemId: String,
    val itemName: String? = null,
    val itemSku: String? = null,
    val unitName: String? = null,
    val quantity: String,
    val sortOrder: Int = 0,
)

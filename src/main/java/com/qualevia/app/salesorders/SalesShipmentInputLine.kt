/*
 * Serializable shipment line naming a sales order line id and a quantity, both held as strings.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable data class SalesShipmentInputLine(
    val salesOrderLineId: String,
    val quantity: String,
)

/*
 * Serializable result pairing a shipment ID with its order ID.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class ShipSalesShipmentResult(
    val shipmentId: String,
    val orderId: String,
    val orderShipped: Boolean = false
)

/*
 * Bundles one sales order's shipping data into a single serializable value: order identity, status
 * and dates, ship-to address, readiness, lines, shipments and linked open manufacturing orders.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Only salesOrderId, orderNumber and status lack defaults, so decoding fails without them; any
 * other absent field becomes null, an empty list or a default SalesShippingReadiness().
 */
@Serializable
data class SalesShippingQueueRow(
    val salesOrderId: String,
    val orderNumber: String,
    val customerName: String? = null,
    val status: String,
    val deliveryDate: String? = null,
    val requestedDate: String? = null,
    val notes: String? = null,
    val shipLine1: String? = null,
    val shipLine2: String? = null,
    val shipCity: String? = null,
    val shipRegion: String? = null,
    val shipPostcode: String? = null,
    val shipCountry: String? = null,
    val activeDraftShipmentId: String? = null,
    val recommendedShipmentId: String? = null,
    val shippingReadiness: SalesShippingReadiness = SalesShippingReadiness(),
    val lines: List<SalesOrderLine> = emptyList(),
    val shipments: List<SalesShipment> = emptyList(),
    val openManufacturingOrders: List<LinkedMo> = emptyList(),
)

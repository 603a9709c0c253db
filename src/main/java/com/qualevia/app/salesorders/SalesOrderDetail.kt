/*
 * Holds one sales order's full detail as an immutable serializable model: the order header,
 * shipping address, external invoice status, shipping readiness, lines, shipments and linked
 * manufacturing orders. Fields with defaults may be missing from decoded input, while the fields
 * without defaults must be present.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Amounts, dates and timestamps stay as strings, so this class never parses them. The
 * manufacturable flag and count default separately, and nothing here keeps them consistent.
 */
@Serializable
data class SalesOrderDetail(
    val id: String,
    val orderNumber: String,
    val customerId: String,
    val customerName: String? = null,
    val status: String,
    val requestedDate: String? = null,
    val totalAmount: String,
    val itemSummary: String? = null,
    val hasManufacturableLines: Boolean = false,
    val manufacturableLineCount: Int = 0,
    val manufacturableDisabledReason: String? = null,
    val notes: String? = null,
    val shipLine1: String? = null,
    val shipLine2: String? = null,
    val shipCity: String? = null,
    val shipRegion: String? = null,
    val shipPostcode: String? = null,
    val shipCountry: String? = null,
    val xeroInvoiceId: String? = null,
    val xeroInvoiceNumber: String? = null,
    val xeroPushStatus: String? = null,
    val xeroEmailStatus: String? = null,
    val shippingReadiness: SalesShippingReadiness = SalesShippingReadiness(),
    val shippedAt: String? = null,
    val lines: List<SalesOrderLine> = emptyList(),
    val shipments: List<SalesShipment> = emptyList(),
    val linkedManufacturingOrders: List<LinkedMo> = emptyList(),
    val createdAt: String,
    val updatedAt: String,
)

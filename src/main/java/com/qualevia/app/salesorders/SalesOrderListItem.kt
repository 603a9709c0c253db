/*
 * Holds one sales order row as a kotlinx-serializable value: its identity, status, amount and
 * dates as strings, its lines, manufacturing counts and shipping readiness.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, orderNumber, status, totalAmount, createdAt or updatedAt is missing, while
 * any other missing key takes its default of null, empty list, false, zero or a default readiness.
 */
@Serializable
data class SalesOrderListItem(
    val id: String,
    val orderNumber: String,
    val customerName: String? = null,
    val status: String,
    val requestedDate: String? = null,
    val totalAmount: String,
    val itemSummary: String? = null,
    val lines: List<SalesOrderListLine> = emptyList(),
    val hasManufacturableLines: Boolean = false,
    val manufacturableLineCount: Int = 0,
    val manufacturableDisabledReason: String? = null,
    val openManufacturingOrderCount: Int = 0,
    val shippingReadiness: SalesShippingReadiness = SalesShippingReadiness(),
    val shippedAt: String? = null,
    val createdAt: String,
    val updatedAt: String
)

/*
 * Holds one manufacturing order row as a serializable data class; decoding requires id,
 * orderNumber, plannedQuantity, status and createdAt, while omitted fields default to null.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Quantities and dates are kept as plain strings, and nothing here parses or validates them.
 */
@Serializable
data class ManufacturingOrderListItem(
    val id: String,
    val orderNumber: String,
    val productName: String? = null,
    val productSku: String? = null,
    val salesOrderNumber: String? = null,
    val salesCustomerName: String? = null,
    val requestedQuantity: String? = null,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val unitName: String? = null,
    val plannedDate: String? = null,
    val priorityRank: Int? = null,
    val status: String,
    val createdAt: String,
    val completedAt: String? = null
)

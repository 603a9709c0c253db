/*
 * Holds one purchase order's summary fields, with amounts and dates kept as unparsed strings, for
 * serialization with kotlinx.serialization.
 */
package com.qualevia.app.purchasing

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be missing when decoding; the six fields without defaults must be
 * present or decoding fails.
 */
@Serializable
data class PurchaseOrderListItem(
    val id: String,
    val orderNumber: String,
    val supplierName: String,
    val status: String,
    val expectedDate: String? = null,
    val totalAmount: String? = null,
    val itemSummary: String? = null,
    val deletedAt: String? = null,
    val createdAt: String,
    val updatedAt: String,
    val receivedAt: String? = null
)

/*
 * Carries one purchase order, with its supplier, status, optional dates, total and line items, as
 * a kotlinx.serialization data class.
 */
package com.qualevia.app.purchasing

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is missing, while absent optional fields become null
 * or an empty line list.
 */
@Serializable
data class PurchaseOrderDetail(
    val id: String,
    val supplierId: String,
    val supplierName: String,
    val orderNumber: String,
    val status: String,
    val expectedDate: String? = null,
    val notes: String? = null,
    val totalAmount: String? = null,
    val orderedAt: String? = null,
    val receivedAt: String? = null,
    val cancelledAt: String? = null,
    val deletedAt: String? = null,
    val createdAt: String,
    val updatedAt: String,
    val lines: List<PurchaseOrderLine> = emptyList(),
)

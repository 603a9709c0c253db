/*
 * Holds one manufacturing order's full detail, including its ingredient list and optional produced
 * lot, as an immutable record that kotlinx.serialization can encode and decode.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, orderNumber, productId, status, plannedQuantity or createdAt is missing,
 * because only these have no defaults. Other absent fields become null or an empty ingredient
 * list. Quantities, costs and timestamps stay as text, so nothing here parses them.
 */
@Serializable
data class ManufacturingOrderDetail(
    val id: String,
    val orderNumber: String,
    val productId: String,
    val productName: String? = null,
    val productSku: String? = null,
    val salesOrderId: String? = null,
    val salesOrderLineId: String? = null,
    val salesOrderNumber: String? = null,
    val salesCustomerName: String? = null,
    val unitName: String? = null,
    val status: String,
    val manufacturingMode: String? = null,
    val expectedBatchYield: String? = null,
    val requestedQuantity: String? = null,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val priorityRank: Int? = null,
    val plannedDate: String? = null,
    val notes: String? = null,
    val actualMaterialCost: String? = null,
    val actualCostPerUnit: String? = null,
    val releasedAt: String? = null,
    val completedAt: String? = null,
    val cancelledAt: String? = null,
    val ingredients: List<ManufacturingIngredient> = emptyList(),
    val producedLot: ProducedLot? = null,
    val createdAt: String
)

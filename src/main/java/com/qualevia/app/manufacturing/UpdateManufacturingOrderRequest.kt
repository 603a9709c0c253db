/*
 * Holds a planned quantity as text, an ingredient list, and optional date, rank, notes and
 * sales-order identifiers for serialization.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Decoding fails when plannedQuantity or ingredients is missing, while absent optional fields
 * decode as null.
 */
@Serializable
data class UpdateManufacturingOrderRequest(
    val plannedQuantity: String,
    val ingredients: List<CreateMoIngredient>,
    val plannedDate: String? = null,
    val priorityRank: Int? = null,
    val notes: String? = null,
    val salesOrderId: String? = null,
    val salesOrderLineId: String? = null,
)

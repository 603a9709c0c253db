package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Single ingredient line enriched with item metadata and picking state.
 */
@Serializable
data class ExecutionIngredient(
    val id: String,
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val itemType: String,
    val unitName: String,
    val quantityPerUnit: String,
    val plannedQuantity: String,
    val pickedQuantity: String,
    val remainingQuantity: String,
    val pickStatus: String,
    val actualQuantity: String? = null,
    val actualCostTotal: String? = null,
    val sortOrder: Int = 0,
)

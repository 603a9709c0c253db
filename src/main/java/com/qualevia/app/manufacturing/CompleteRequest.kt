/*
 * Serializable completion request with the same three fields and defaults as the batch completion
 * request.
 */
package com.qualevia.app.manufacturing

import com.qualevia.app.core.inventory.InventoryDisposition
import kotlinx.serialization.Serializable

/**
 * Decoding fails without outputDisposition; the quantity stays text and defaults to null.
 */
@Serializable
data class CompleteRequest(
    val actualQuantity: String? = null,
    val outputDisposition: InventoryDisposition,
    val ingredientActuals: List<IngredientActualRequest> = emptyList(),
)

/*
 * Serializable request body holding a batch completion's actual output quantity, output
 * disposition and ingredient actuals.
 */
package com.qualevia.app.manufacturing

import com.qualevia.app.core.inventory.InventoryDisposition
import kotlinx.serialization.Serializable

/**
 * Only outputDisposition must be sent; missing quantity decodes as null, missing ingredient
 * actuals as empty.
 */
@Serializable
data class CompleteBatchRequest(
    val actualQuantity: String? = null,
    val outputDisposition: InventoryDisposition,
    val ingredientActuals: List<IngredientActualRequest> = emptyList(),
)

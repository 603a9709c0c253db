/*
 * Serializable record of an ingredient id and its actual consumed quantity, kept as text.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class IngredientActualRequest(
    val ingredientId: String,
    val actualConsumedQuantity: String
)

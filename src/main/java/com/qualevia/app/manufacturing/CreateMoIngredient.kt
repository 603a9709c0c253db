/*
 * Serializable item id paired with its per-unit quantity as text.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class CreateMoIngredient(
    val itemId: String,
    val quantityPerUnit: String,
)

/*
 * Serializable wrapper for a ShortageIngredient list, nested inside ShortageResponse.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ShortagePayload(
    val ingredients: List<ShortageIngredient>,
)

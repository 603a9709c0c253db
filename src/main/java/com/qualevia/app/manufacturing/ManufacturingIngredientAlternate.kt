/*
 * Describes one alternate item for a manufacturing ingredient, holding its unit, quantity factor
 * as text, and sort position.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * The generated serializer lets input omit itemSku, which then becomes null.
 */
@Serializable
data class ManufacturingIngredientAlternate(
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val itemType: String,
    val unitName: String,
    val quantityFactor: String,
    val sortOrder: Int,
)

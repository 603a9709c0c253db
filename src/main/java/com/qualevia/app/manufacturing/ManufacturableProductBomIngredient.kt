/*
 * Holds one ingredient of a manufacturable product: the item, its quantity per unit as text, and
 * any alternate items.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, and they become null or an empty list of
 * alternates.
 */
@Serializable
data class ManufacturableProductBomIngredient(
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val itemType: String? = null,
    val unitName: String? = null,
    val quantityPerUnit: String,
    val defaultQuantityPerUnit: String? = null,
    val alternates: List<ManufacturableProductBomAlternate> = emptyList(),
)

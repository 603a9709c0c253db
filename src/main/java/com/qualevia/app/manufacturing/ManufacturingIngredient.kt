/*
 * Holds one manufacturing ingredient as a serializable value, with quantities and costs kept as
 * strings and optional item, default-item and alternate details.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Decoding requires id, itemId, quantityPerUnit and plannedQuantity; other fields may be absent
 * and take their defaults.
 */
@Serializable
data class ManufacturingIngredient(
    val id: String,
    val itemId: String,
    val itemName: String? = null,
    val itemSku: String? = null,
    val itemType: String? = null,
    val unitName: String? = null,
    val quantityPerUnit: String,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val actualCostTotal: String? = null,
    val defaultItemId: String? = null,
    val defaultItemName: String? = null,
    val defaultItemSku: String? = null,
    val defaultUnitName: String? = null,
    val defaultQuantityPerUnit: String? = null,
    val alternates: List<ManufacturingIngredientAlternate> = emptyList(),
)

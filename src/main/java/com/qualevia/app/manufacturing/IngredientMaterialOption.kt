/*
 * One item option for an ingredient, with optional SKU and unit, per-unit quantity and a default
 * flag.
 */
package com.qualevia.app.manufacturing

data class IngredientMaterialOption(
    val itemId: String,
    val itemName: String,
    val itemSku: String?,
    val unitName: String?,
    val quantityPerUnit: String,
    val isDefault: Boolean
)

/*
 * Item row whose SKU and unit default to null and whose quantity per unit defaults to an empty
 * string.
 */
package com.qualevia.app.manufacturing

data class IngredientRow(
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val unit: String? = null,
    val quantityPerUnit: String = "",
)

package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * One item as it appears in the stocktake scope picker.
 *
 * @property id           Identifier of the item.
 * @property itemType     Type of the item.
 * @property category     Optional sub-grouping key.
 */
@Serializable
data class StocktakeScopeItem(
    val id: String,
    val itemType: String,
    val category: String? = null,
)

/*
 * Describes one stocktake line as a serializable record whose item details and quantities are
 * optional strings.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * Only id and itemId are required; every other field defaults to null.
 */
@Serializable
data class StocktakeLine(
    val id: String,
    val itemId: String,
    val itemName: String? = null,
    val itemSku: String? = null,
    val itemType: String? = null,
    val unitName: String? = null,
    val expectedQty: String? = null,
    val countedQty: String? = null,
    val varianceQty: String? = null
)

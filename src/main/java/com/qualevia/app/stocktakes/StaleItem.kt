/*
 * Serializable stocktake line whose expected, current and counted quantities are carried as
 * strings, not numbers.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

@Serializable
data class StaleItem(
    val lineId: String,
    val itemId: String,
    val itemName: String,
    val unitName: String,
    val expectedQty: String,
    val currentQty: String,
    val countedQty: String,
)

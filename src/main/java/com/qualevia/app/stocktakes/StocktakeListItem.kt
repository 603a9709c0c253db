/*
 * Holds one stocktake's summary as an immutable serializable value; only id, name, scope, status
 * and createdAt lack defaults.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * When decoding, absent count fields become zero and absent notes or completedAt become null.
 */
@Serializable
data class StocktakeListItem(
    val id: String,
    val name: String,
    val scope: String,
    val status: String,
    val notes: String? = null,
    val itemCount: Int = 0,
    val countedCount: Int = 0,
    val varianceCount: Int = 0,
    val completedAt: String? = null,
    val createdAt: String
)

/*
 * Serializable request to create a stocktake; omitted notes default to null.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

@Serializable
data class CreateStocktakeRequest(
    val name: String,
    val scope: String,
    val notes: String? = null,
)

package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * Error body returned by the stocktake server, optionally carrying the stale items
 * under `stale`.
 */
@Serializable
data class StaleStocktakeResponse(
    val error: String,
    val stale: StalePayload? = null,
)

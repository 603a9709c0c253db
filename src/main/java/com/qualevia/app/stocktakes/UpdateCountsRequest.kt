package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * Request body carrying the stocktake's count lines.
 */
@Serializable
data class UpdateCountsRequest(
    val lines: List<CountLine>,
)

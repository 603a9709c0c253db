/*
 * Serializable list of stale items; a missing `items` field decodes as empty.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

@Serializable
data class StalePayload(val items: List<StaleItem> = emptyList())

/*
 * Serializable payload with one flag, confirmStale, which decodes as false when left out.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

@Serializable
data class CompleteStocktakeRequest(val confirmStale: Boolean = false)

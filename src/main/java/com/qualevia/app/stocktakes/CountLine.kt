/*
 * Serializable pairing of a line id with a nullable counted quantity string.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

@Serializable
data class CountLine(val lineId: String, val countedQty: String?)

/*
 * Serializable lot holding quantity and cost as text; an absent cost decodes as null.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ProducedLot(
    val lotId: String,
    val lotNumber: String,
    val quantity: String,
    val costPerUnit: String? = null
)

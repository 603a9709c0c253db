/*
 * Serializable record of one item's needed, available and shortage quantities, with optional
 * warning fields that default to null when absent.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ShortageIngredient(
    val itemId: String,
    val itemName: String,
    val unitName: String,
    val needed: Double,
    val available: Double,
    val shortage: Double,
    val warningType: String? = null,
    val requirement: String? = null,
    val nextEligibleDate: String? = null
)

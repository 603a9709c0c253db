/*
 * Immutable record of an alternate item with its unit, quantity factor and sort position.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Only alternateItemSku may be missing when decoding; it then defaults to null.
 */
@Serializable
data class BomRevisionComponentAlternate(
    val alternateItemId: String,
    val alternateItemName: String,
    val alternateItemSku: String? = null,
    val alternateItemType: String,
    val unitName: String,
    val quantityFactor: String,
    val sortOrder: Int,
)

/*
 * Immutable serializable record of an item with optional descriptors, a text quantity factor and a
 * sort order.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * When decoding, the four nullable fields may be absent and default to null; all other fields are
 * required.
 */
@Serializable
data class ManufacturableProductBomAlternate(
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val itemType: String? = null,
    val unitName: String? = null,
    val quantityFactor: String,
    val sortOrder: Int
)

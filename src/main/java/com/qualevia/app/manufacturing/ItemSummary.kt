package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Compact representation of an item.
 */
@Serializable
data class ItemSummary(
    val id: String,
    val name: String,
    val sku: String? = null,
    val itemType: String,
    val unit: String? = null
)

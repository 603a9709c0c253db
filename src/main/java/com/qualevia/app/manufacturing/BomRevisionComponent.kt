package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * One component on a BOM revision.
 */
@Serializable
data class BomRevisionComponent(
    val id: String,
    val componentId: String,
    val componentName: String,
    val componentSku: String? = null,
    val componentItemType: String,
    val unitName: String,
    val quantity: String,
    val sortOrder: Int,
    /** Alternates for this component — empty if none. */
    val alternates: List<BomRevisionComponentAlternate> = emptyList(),
)

/*
 * Serializable revision of a product; components default to an empty list when the field is
 * absent.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class BomRevision(
    val id: String,
    val productId: String,
    val revisionNumber: Int,
    val isCurrent: Boolean,
    val components: List<BomRevisionComponent> = emptyList(),
)

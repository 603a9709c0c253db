package com.qualevia.app.core.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three disposition buckets a stock unit lives in.
 */
@Serializable
enum class InventoryDisposition(val label: String) {
    /**
     * Serialized forms are these lowercase names, so renaming a constant keeps stored data
     * readable but editing a serial name does not.
     */
    @SerialName("available") Available("Available"),
    @SerialName("blocked") Blocked("Blocked"),
    @SerialName("rejected") Rejected("Rejected"),
}

/**
 * Dispositions stock may be received into.
 */
val receivableDispositions = listOf(InventoryDisposition.Available, InventoryDisposition.Blocked)

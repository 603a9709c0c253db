/*
 * A serializable record pairs an item's identity with its stock figures, each figure kept as an
 * optional string rather than a number.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * When decoding, only itemId and itemName must be present, since every other property defaults to
 * null when absent.
 */
@Serializable
data class OversellProduct(
    val itemId: String,
    val itemName: String,
    val itemSku: String? = null,
    val unitName: String? = null,
    val inStock: String? = null,
    val committedQty: String? = null,
    val expectedQty: String? = null,
    val safetyStock: String? = null,
    val calculatedStock: String? = null,
    val addedQty: String? = null,
    val projectedCommittedQty: String? = null,
    val projectedCalculatedStock: String? = null
)

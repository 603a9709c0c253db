/*
 * A serializable record of one sales order line's item, quantity and status, with an optional skip
 * reason and message.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless salesOrderLineId, itemId, quantity and status are present, while any
 * omitted optional field takes its default of null or an empty list.
 */
@Serializable
data class ManufacturingPreviewLine(
    val salesOrderLineId: String,
    val itemId: String,
    val itemName: String? = null,
    // Product master name. Optional.
    val masterName: String? = null,
    val attrs: List<String> = emptyList(),
    val itemSku: String? = null,
    val quantity: String,
    val unitName: String? = null,
    val status: String,
    val skipReason: String? = null,
    val skipMessage: String? = null
)

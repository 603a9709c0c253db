/*
 * Serializable request body that wraps the list of received lines.
 */
package com.qualevia.app.purchasing

import kotlinx.serialization.Serializable

@Serializable
data class ReceivePurchaseOrderRequest(
    val lines: List<ReceivePurchaseOrderLineRequest>,
)

/*
 * Serializable value linking a sales order line ID to a manufacturing order ID and number.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class CreatedMo(
    val salesOrderLineId: String,
    val manufacturingOrderId: String,
    val orderNumber: String,
)

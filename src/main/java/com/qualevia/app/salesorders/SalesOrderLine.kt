package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/** A line within a sales order. When absent, the remaining quantity defaults to the ordered quantity
 *  and the unplanned remaining quantity defaults to the remaining quantity. */
@Serializable
data class SalesOrderLine(
    val id: String,
    val itemId: String,
    val itemName: String? = null,
    val masterName: String? = null,
    val attrs: List<String> = emptyList(),
    val itemSku: String? = null,
    val quantity: String,
    val shippedQuantity: String = "0",
    val plannedQuantity: String = "0",
    val cancelledQuantity: String = "0",
    val remainingQuantity: String = quantity,
    val unplannedRemainingQuantity: String = remainingQuantity,
    val unitPrice: String,
    val lineTotal: String? = null,
    val unitName: String? = null,
    val sortOrder: Int = 0,
)

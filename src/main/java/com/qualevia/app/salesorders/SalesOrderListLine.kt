package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Line shown in the sales order list.
 */
@Serializable
data class SalesOrderListLine(
    val masterName: String,
    val attrs: List<String> = emptyList(),
    val quantity: String,
    val unitName: String,
)

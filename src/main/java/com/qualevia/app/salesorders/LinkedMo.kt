/*
 * Serializable summary of a linked order whose id, number and status are required strings.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class LinkedMo(
    val id: String,
    val orderNumber: String,
    val status: String,
    val productName: String? = null,
    val productSku: String? = null,
    val plannedQuantity: String? = null,
    val unitName: String? = null,
)

package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/** Request body for creating manufacturing orders from sales order lines. */
@Serializable
data class CreateMosRequest(
    val salesOrderLineIds: List<String>,
    val plannedDate: String? = null,
    val notes: String? = null,
)

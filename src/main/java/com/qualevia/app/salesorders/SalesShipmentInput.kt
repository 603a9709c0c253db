/*
 * Serializable shipment input: omitted fields take their defaults, such as fulfillmentType
 * "delivery", while lines must always be present.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable data class SalesShipmentInput(
    val fulfillmentType: String = "delivery",
    val scheduledDate: String? = null,
    val notes: String? = null,
    val lines: List<SalesShipmentInputLine>,
)

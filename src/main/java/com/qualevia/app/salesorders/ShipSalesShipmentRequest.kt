/*
 * Kotlinx-serializable request body whose only field is the sendEmail flag.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class ShipSalesShipmentRequest(
    val sendEmail: Boolean
)

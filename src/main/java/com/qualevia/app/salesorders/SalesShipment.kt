/*
 * Serializable record of a sales shipment: status, schedule and timestamps kept as strings, plus
 * its shipment lines.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding.
 */
@Serializable
data class SalesShipment(
    val id: String,
    val shipmentNumber: String,
    val sequence: Int = 0,
    val status: String,
    val fulfillmentType: String = "delivery",
    val scheduledDate: String? = null,
    val shippedAt: String? = null,
    val notes: String? = null,
    val lines: List<SalesShipmentLine> = emptyList(),
    val createdAt: String? = null,
    val updatedAt: String? = null,
)

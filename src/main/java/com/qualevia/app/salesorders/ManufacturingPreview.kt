/*
 * Holds one sales order's manufacturing preview as a kotlinx-serializable value, carrying its
 * preview lines.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoding; the count and flag are stored separately,
 * not computed from lines.
 */
@Serializable
data class ManufacturingPreview(
    val salesOrderId: String,
    val salesOrderNumber: String,
    val customerName: String? = null,
    val requestedDate: String? = null,
    val manufacturableLineCount: Int = 0,
    val hasManufacturableLines: Boolean = false,
    val disabledReason: String? = null,
    val lines: List<ManufacturingPreviewLine> = emptyList(),
)

/*
 * Serializable record pairing a sales order line id with a reason string.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class SkippedLine(val salesOrderLineId: String, val reason: String)

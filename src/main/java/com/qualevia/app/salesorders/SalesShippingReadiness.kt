/*
 * Serializable shipping-readiness status that, with no arguments, reports ready with an empty
 * blocker list.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class SalesShippingReadiness(
    val state: String = "ready",
    val message: String = "Ready to ship.",
    val blockers: List<String> = emptyList(),
)

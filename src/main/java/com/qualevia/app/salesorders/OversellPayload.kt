/*
 * Serializable wrapper for a list of OversellProduct entries, empty when the products field is
 * absent.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class OversellPayload(
    val products: List<OversellProduct> = emptyList(),
)

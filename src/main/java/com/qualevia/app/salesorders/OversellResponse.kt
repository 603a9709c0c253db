/*
 * Response body with an optional error message and optional oversell details.
 */
package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

@Serializable
data class OversellResponse(
    val error: String? = null,
    val oversell: OversellPayload? = null,
)

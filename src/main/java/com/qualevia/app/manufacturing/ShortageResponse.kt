/*
 * Serializable reply with an error string; shortage defaults to null when omitted.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ShortageResponse(
    val error: String,
    val shortage: ShortagePayload? = null,
)

/*
 * Serializable request holding a confirmShortage flag that defaults to false when omitted.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ReleaseRequest(val confirmShortage: Boolean = false)

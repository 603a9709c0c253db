/*
 * Serializable payload holding a single organization identifier string.
 */
package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class SetActiveOrgRequest(
    val organizationId: String,
)

/*
 * Serializable session payload; a missing organization id decodes as null.
 */
package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    val activeOrganizationId: String? = null,
)

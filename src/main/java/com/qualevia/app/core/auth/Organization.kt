/*
 * Serializable organization record; lists of these fill the NeedsOrg status.
 */
package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class Organization(
    val id: String,
    val name: String,
    val slug: String,
)

/*
 * Serializable reply whose user and session default to null when absent during decoding.
 */
package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class SignInResponse(
    val user: UserInfo? = null,
    val session: SessionInfo? = null,
)

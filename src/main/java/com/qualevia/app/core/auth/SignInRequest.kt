/*
 * Serializable payload pairing an email with a password, both required.
 */
package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

@Serializable
data class SignInRequest(
    val email: String,
    val password: String,
)

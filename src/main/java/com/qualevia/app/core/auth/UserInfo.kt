package com.qualevia.app.core.auth

import kotlinx.serialization.Serializable

/**
 * Signed-in user snapshot.
 */
@Serializable
data class UserInfo(
    val id: String,
    val name: String,
    val email: String,
)

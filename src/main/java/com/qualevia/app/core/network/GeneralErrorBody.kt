package com.qualevia.app.core.network

import kotlinx.serialization.Serializable

/** Generic `{error: "..."}` error body. */
@Serializable
data class GeneralErrorBody(
    val error: String,
)

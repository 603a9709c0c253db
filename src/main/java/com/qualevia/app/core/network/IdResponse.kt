package com.qualevia.app.core.network

import kotlinx.serialization.Serializable

/** `{id: "..."}`, the body of every write endpoint. */
@Serializable
data class IdResponse(val id: String)

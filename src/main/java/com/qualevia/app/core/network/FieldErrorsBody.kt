package com.qualevia.app.core.network

import kotlinx.serialization.Serializable

/** Field validation error body: `{errors: {field: [msg]}}`. */
@Serializable
data class FieldErrorsBody(
    val errors: Map<String, List<String>>,
)

package com.qualevia.app.salesorders

import kotlinx.serialization.Serializable

/** Response shape for the bulk MO creation: the created orders and the skipped lines. */
@Serializable
data class CreateMosResult(
    val created: List<CreatedMo> = emptyList(),
    val skipped: List<SkippedLine> = emptyList(),
)

/*
 * Defines a serializable record for one execution batch, holding its status, planned and actual
 * quantities, progress timestamps and lot link.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Quantities and timestamps are kept as strings; the nullable fields default to null, so input
 * that omits them still decodes.
 */
@Serializable
data class ExecutionBatch(
    val id: String,
    val batchNumber: Int,
    val status: String,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val startedAt: String? = null,
    val pickedAt: String? = null,
    val completedAt: String? = null,
    val lotId: String? = null,
    val lotNumber: String? = null
)

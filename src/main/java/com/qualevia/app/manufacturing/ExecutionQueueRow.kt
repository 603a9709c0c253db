package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/** One row of the manufacturing execution queue. */
@Serializable
data class ExecutionQueueRow(
    val id: String,
    val orderNumber: String,
    val productName: String,
    val productSku: String? = null,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val unitName: String,
    val plannedDate: String? = null,
    val priorityRank: Int? = null,
    val manufacturingMode: String,
    val pickProgressStatus: String,
    val nextBatchId: String? = null,
    val nextBatchNumber: Int? = null,
    val completedBatchCount: Int,
    val totalBatchCount: Int,
    val actionLabel: String,
)

/*
 * Holds one manufacturing order's execution state as an immutable kotlinx-serializable record,
 * joining order, product, sales-order, batch and ingredient data; quantities stay strings.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Fields without defaults, such as status and canComplete, must appear when decoding, while the
 * others fall back to null, false or empty lists; nothing ties currentBatch or currentBatchId to
 * the batches list.
 */
@Serializable
data class ExecutionDetail(
    val id: String,
    val orderNumber: String,
    val productId: String,
    val productName: String,
    val productSku: String? = null,
    val unitName: String,
    val status: String,
    val manufacturingMode: String,
    val plannedQuantity: String,
    val actualQuantity: String? = null,
    val expectedBatchYield: String? = null,
    val numberOfBatches: Int? = null,
    val allowPartialManufacturingOutput: Boolean = false,
    val pickProgressStatus: String,
    val salesOrderId: String? = null,
    val salesOrderNumber: String? = null,
    val salesCustomerName: String? = null,
    val plannedDate: String? = null,
    val priorityRank: Int? = null,
    val notes: String? = null,
    val canComplete: Boolean,
    val currentBatchId: String? = null,
    val currentBatch: ExecutionBatch? = null,
    val batches: List<ExecutionBatch> = emptyList(),
    val ingredients: List<ExecutionIngredient> = emptyList()
)

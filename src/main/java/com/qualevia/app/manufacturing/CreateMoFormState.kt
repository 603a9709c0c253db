/*
 * Holds the manufacturing-order form's inputs, mostly as strings, and derives whether the product
 * is batch-made and its expected output from them.
 */
package com.qualevia.app.manufacturing

import java.time.LocalDate

data class CreateMoFormState(
    val productId: String? = null,
    val productName: String? = null,
    val productUnit: String? = null,
    val productManufacturingMode: String? = null,
    val expectedBatchYield: String? = null,
    val plannedQuantity: String = "",
    val plannedDate: String = LocalDate.now().toString(),
    val notes: String = "",
    val ingredients: List<IngredientRow> = emptyList(),
    val salesOrderId: String? = null,
    val salesOrderNumber: String? = null,
    val salesOrderLineId: String? = null,
) {
    /**
     * True only for mode exactly "batch" with a yield that toPositiveBigDecimalOrNull accepts; any
     * rejected yield makes this false.
     */
    val isBatchProduct: Boolean
        get() =
            productManufacturingMode == "batch" &&
                toPositiveBigDecimalOrNull(expectedBatchYield) != null

    val expectedOutput: String?
        get() {
            // Either rejected parse returns null. Example: quantity 3 and yield 2.5 multiply to
            // 7.5 before normalizeDecimal.
            val quantity = toPositiveBigDecimalOrNull(plannedQuantity) ?: return null
            val batchYield = toPositiveBigDecimalOrNull(expectedBatchYield) ?: return null
            return normalizeDecimal(quantity.multiply(batchYield))
        }
}

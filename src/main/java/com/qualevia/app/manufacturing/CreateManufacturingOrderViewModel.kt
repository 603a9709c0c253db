package com.qualevia.app.manufacturing

import java.math.BigDecimal

/**
 * Calcula el total requerido al aplicar cantidad por lote a un número de lotes,
 * normalizado y omitiendo ceros decimales sobrantes.
 */
fun totalRequiredForBatches(quantityPerBatch: String, batchCount: String): String? {
    // Example: "1.50" per batch times "4" batches returns "6". Blank, unparsable, zero or negative
    // input returns null.
    val perBatch = quantityPerBatch.toPositiveBigDecimalOrNull() ?: return null
    val batches = batchCount.toPositiveBigDecimalOrNull() ?: return null
    return normalizeDecimal(perBatch.multiply(batches))
}

private fun String?.toPositiveBigDecimalOrNull(): BigDecimal? =
    this?.trim()?.takeIf { it.isNotBlank() }?.toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO }

private fun normalizeDecimal(value: BigDecimal): String =
    value.stripTrailingZeros().toPlainString()

/*
 * Serializable product choice for manufacturing, carrying its mode, optional SKU, unit, batch
 * yield and BOM ingredient list.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class ManufacturableProductOption(
    val id: String,
    val name: String,
    val sku: String? = null,
    val unitName: String? = null,
    val manufacturingMode: String,
    val expectedBatchYield: String? = null,
    val bom: List<ManufacturableProductBomIngredient> = emptyList()
)

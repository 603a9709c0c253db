/*
 * Bundles a keyed, named list of manufacturing order list items.
 */
package com.qualevia.app.manufacturing

internal data class CustomerGroup(
    val key: String,
    val displayName: String,
    val orders: List<ManufacturingOrderListItem>
)

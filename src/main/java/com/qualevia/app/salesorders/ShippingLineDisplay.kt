/*
 * Module-internal holder of a line's name, quantity as text and nullable unit name.
 */
package com.qualevia.app.salesorders

internal data class ShippingLineDisplay(
    val name: String,
    val quantity: String,
    val unitName: String?
)

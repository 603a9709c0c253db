/*
 * Fixed set of sales order filters, each holding an id and a display label.
 */
package com.qualevia.app.salesorders

internal enum class SoFilter(val id: String, val label: String) {
    All("all", "All"),
    Draft("draft", "Draft"),
    Confirmed("confirmed", "Confirmed"),
    Shipped("shipped", "Shipped");
}

/*
 * Filter choices for purchase orders, each pairing a lowercase id with a display label.
 */
package com.qualevia.app.purchasing

enum class PoFilter(val id: String, val label: String) {
    All("all", "All"),
    Ordered("ordered", "Ordered"),
    Partial("partial", "Partial"),
    Draft("draft", "Draft"),
    Closed("closed", "Closed")
}

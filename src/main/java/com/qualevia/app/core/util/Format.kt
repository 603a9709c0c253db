package com.qualevia.app.core.util

fun formatPrice(value: String?): String {
    if (value == null) return "—"
    val num = value.toDoubleOrNull()
    // Numbers use default-locale grouping and two decimals, e.g. "1234.5" becomes "$1,234.50";
    // non-numeric text is prefixed unchanged.
    return if (num != null) {
        "$${String.format("%,.2f", num)}"
    } else {
        "$$value"
    }
}

/**
 * Formats a line item for display.
 * Left:  "{masterName} - {quantity}"
 * Right: attribute values joined by space if present, else non-blank unitName, else null.
 */
fun formatLineItem(
    masterName: String,
    quantity: String,
    attrs: List<String>,
    unitName: String?
): LineItemDisplay {
    val right = when {
        attrs.isNotEmpty() -> attrs.joinToString(" ")
        // Attributes take precedence; a blank unitName yields null.
        unitName.isNullOrBlank() -> null
        else -> unitName
    }
    return LineItemDisplay("$masterName - $quantity", right)
}

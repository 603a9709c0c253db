@file:JvmName("StocktakeDetailViewModelKt")

package com.qualevia.app.stocktakes

import java.util.Locale

/**
 * Case-insensitive match against a line's item name, code (SKU), or id. Blank query matches every line.
 */
private fun StocktakeLineState.matchesSearch(query: String): Boolean {
    // The whole trimmed query is matched as one substring and is not split into words.
    val terms = query.trim().lowercase(Locale.US)
    if (terms.isEmpty()) return true
    // Null fields are dropped, not matched.
    return listOfNotNull(line.itemName, line.itemSku, line.itemId)
        .any { it.lowercase(Locale.US).contains(terms) }
}

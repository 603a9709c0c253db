/*
 * Provides helpers for stocktake scope strings: built-in scope options, readable labels, category
 * scope building, default names and status normalisation. A scope is either a plain keyword or a
 * "type:category:name" triple.
 */
package com.qualevia.app.stocktakes

import java.time.LocalDate
import java.util.Locale

internal val defaultStocktakeScopeOptionGroups = listOf(
    StocktakeScopeOptionGroup(
        label = "Quick scopes",
        options = listOf(
            StocktakeScopeOption("all", "All Items"),
            StocktakeScopeOption("material", "Materials"),
            StocktakeScopeOption("product", "Products"),
        ),
    ),
)

internal fun stocktakeScopeLabel(scope: String): String {
    // The limit of 3 keeps colons inside the category name, so "material:category:Wood:Oak"
    // becomes "Materials: Wood:Oak".
    val parts = scope.split(":", limit = 3)
    return when {
        scope.equals("all", ignoreCase = true) -> "All items"
        scope.equals("material", ignoreCase = true) -> "Materials"
        scope.equals("product", ignoreCase = true) -> "Products"
        parts.size == 3 && parts[0].equals("material", ignoreCase = true) && parts[1].equals("category", ignoreCase = true) -> "Materials: ${parts[2]}"
        parts.size == 3 && parts[0].equals("product", ignoreCase = true) && parts[1].equals("category", ignoreCase = true) -> "Products: ${parts[2]}"
        else -> scope.replace("_", " ")
    }
}

/**
 * For example, (" Product ", " Dry Goods ") gives "product:category:Dry Goods". The category keeps
 * its case, and stocktakeScopeLabel matches the type case-insensitively.
 */
internal fun buildStocktakeCategoryScope(itemType: String, category: String): String {
    val normalizedType = itemType.trim().lowercase(Locale.US)
    return "$normalizedType:category:${category.trim()}"
}

internal fun stocktakeDefaultName(scope: String, date: String = LocalDate.now().toString()): String {
    // Builds the name from the readable label, not the raw scope. "product:category:Dry Goods"
    // gives the label "Products: Dry Goods", the slug "products_dry_goods", and then "_" plus the
    // ISO date.
    val slug = stocktakeScopeLabel(scope).trim().lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "_").trim('_')
    // This fallback applies when the label contains no ASCII letters or digits.
    return (slug.ifBlank { "stocktake" }) + "_$date"
}

/**
 * Both "draft" and "in_progress" are shown as "in_progress", matched case-insensitively. Any other
 * status is returned in its original case.
 */
internal fun stocktakeDisplayStatus(status: String): String = when (status.lowercase(Locale.ROOT)) {
    "draft", "in_progress" -> "in_progress"
    else -> status
}

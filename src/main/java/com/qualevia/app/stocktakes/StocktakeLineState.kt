package com.qualevia.app.stocktakes

/**
 * Pairs a [StocktakeLine] with the count currently entered for it and a
 * [isDirty] flag for that entry.
 */
data class StocktakeLineState(
    val line: StocktakeLine,
    val currentCount: String,
    val isDirty: Boolean
)

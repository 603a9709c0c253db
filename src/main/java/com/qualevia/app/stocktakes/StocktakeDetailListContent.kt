/*
 * Packages the detail list's data and callbacks as a function that fills a LazyListScope,
 * forwarding all six values unchanged to buildStocktakeDetailList.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyListScope

/**
 * The delegate lambda captures the constructor parameters when the object is built, so each call
 * replays those same values; new data needs a new instance.
 */
internal class StocktakeDetailListContent(
    private val lineStates: List<StocktakeLineState>,
    private val visibleLineStates: List<StocktakeLineState>,
    private val stocktake: StocktakeDetail,
    private val searchQuery: String,
    private val onSearchQueryChange: (String) -> Unit,
    private val onCountChange: (String, String) -> Unit,
) : (LazyListScope) -> Unit by { listScope ->
    listScope.buildStocktakeDetailList(
        lineStates = lineStates,
        visibleLineStates = visibleLineStates,
        stocktake = stocktake,
        searchQuery = searchQuery,
        onSearchQueryChange = onSearchQueryChange,
        onCountChange = onCountChange,
    )
}

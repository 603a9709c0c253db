package com.qualevia.app.stocktakes

/**
 * One labelled group of options in the stocktake scope picker.
 */
internal data class StocktakeScopeOptionGroup(
    val label: String,
    val options: List<StocktakeScopeOption>,
)

package com.qualevia.app.stocktakes

/**
 * One labelled group of options in the stocktake scope picker.
 */
data class StocktakeScopeOptionGroup(
    val label: String,
    val options: List<StocktakeScopeOption>,
)

/** One choice in the scope picker: the scope sent to the server and its label. */
data class StocktakeScopeOption(
    val value: String,
    val label: String,
)

/*
 * Returns a lazy-list item lambda that renders the hero header for the given stocktake.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun stocktakeHeroItem(
    stocktake: StocktakeDetail,
): @Composable LazyItemScope.() -> Unit = {
    StocktakeHero(detail = stocktake)
}

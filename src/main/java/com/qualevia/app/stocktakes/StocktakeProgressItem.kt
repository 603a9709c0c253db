/*
 * Returns a lazy-list item lambda that renders the progress block from the given line states.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun stocktakeProgressItem(
    lineStates: List<StocktakeLineState>,
): @Composable LazyItemScope.() -> Unit = {
    ProgressBlock(lineStates = lineStates)
}

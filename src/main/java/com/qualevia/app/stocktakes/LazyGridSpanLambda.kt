/*
 * Maps a span scope and grid index to a GridItemSpan by passing the scope and the item at that
 * index to span.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class LazyGridSpanLambda(
    private val span: (LazyGridItemSpanScope, StocktakeListItem) -> GridItemSpan
    ,
    private val items: List<StocktakeListItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}

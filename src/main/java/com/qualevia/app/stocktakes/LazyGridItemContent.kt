/*
 * Renders the item at a given grid index as a StocktakeCard whose click passes that item's id to
 * onNavigateToDetail.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class LazyGridItemContent(
    private val items: List<StocktakeListItem>,
    private val onNavigateToDetail: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        StocktakeCard(
            item = item,
            onClick = { onNavigateToDetail(item.id) },
            true
        )
    }
}

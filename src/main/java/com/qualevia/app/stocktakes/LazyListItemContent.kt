/*
 * Renders the item at a given lazy-list index as a StocktakeCard whose click passes that item's id
 * to onNavigateToDetail.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LazyListItemContent(
    private val items: List<StocktakeListItem>,
    private val onNavigateToDetail: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        StocktakeCard(
            item = item,
            onClick = { onNavigateToDetail(item.id) }
        )
    }
}

/*
 * Returns a lazy-list item lambda that shows the search bar; the query and change callback pass
 * straight through, so the caller holds the query state.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun stocktakeSearchItem(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    StocktakeItemSearchBar(
        query = searchQuery,
        onQueryChange = onSearchQueryChange,
    )
}

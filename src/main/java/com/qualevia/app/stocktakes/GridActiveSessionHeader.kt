/*
 * Holds one stocktake item and, when invoked as a grid item body, renders it through
 * ActiveSessionHeader.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GridActiveSessionHeader(
    private val activeSession: StocktakeListItem
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        ActiveSessionHeader(activeSession = activeSession)
    }
}

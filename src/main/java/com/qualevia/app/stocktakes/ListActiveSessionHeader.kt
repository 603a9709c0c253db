/*
 * Holds one stocktake item and, when invoked as a lazy-list item body, renders it through
 * ActiveSessionHeader.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ListActiveSessionHeader(
    private val activeSession: StocktakeListItem
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ActiveSessionHeader(activeSession = activeSession)
    }
}

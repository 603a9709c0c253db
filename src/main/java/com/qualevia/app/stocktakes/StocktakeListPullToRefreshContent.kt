/*
 * Renders the stocktake list body: an empty-state message when nothing matches, otherwise a
 * two-column lazy grid on tablets or a single lazy column elsewhere. Both layouts put the optional
 * active session card first, then one row per filtered item, and each row passes taps on to the
 * navigation callback.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

@Composable
fun BoxScope.StocktakeListPullToRefreshContent(
    filtered: List<StocktakeListItem>,
    isTablet: Boolean,
    activeSession: StocktakeListItem?,
    onNavigateToDetail: (String) -> Unit,
    searchQuery: MutableState<String>,
) {
    // The 96 dp bottom padding leaves more room below the last row than the 16 dp on the other
    // sides.
    val listPadding =
        PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 96.dp)

    // An empty filtered list takes priority, so the active session card is not shown even when a
    // session exists, and the message gets the current search text.
    if (filtered.isEmpty()) {
        StocktakeEmptyList(query = searchQuery.value)
    } else if (isTablet) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            if (activeSession != null) {
                // The active session card spans both grid columns.
                item(span = { GridItemSpan(2) }) {
                    ActiveSessionCard(activeSession)
                }
            }
            // Rows are keyed by id so Compose keeps each row's state with its item when the list
            // changes, and duplicate ids would make the lazy grid throw.
            items(
                items = filtered,
                key = { it.id },
            ) { item ->
                StocktakeListRow(item, onNavigateToDetail)
            }
        }
    } else {
        LazyColumn(
            contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // In the single column the active card is a plain unkeyed item above the rows.
            if (activeSession != null) {
                item {
                    ActiveSessionCard(activeSession)
                }
            }
            items(
                items = filtered,
                key = { it.id },
            ) { item ->
                StocktakeListRow(item, onNavigateToDetail)
            }
        }
    }
}

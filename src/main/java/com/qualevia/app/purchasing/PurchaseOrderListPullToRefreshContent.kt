/*
 * Draws the already filtered orders inside a pull-to-refresh box. An empty list gets a one-item
 * lazy column holding an empty-state message. Otherwise the orders appear in a padded, evenly
 * spaced lazy column of rows, and a tap on a row hands that order's id to the navigation callback.
 */
package com.qualevia.app.purchasing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualevia.app.core.ui.EmptyState

// Content of the pull-to-refresh box: an empty-state message or the list of orders.
@Composable
internal fun BoxScope.PurchaseOrderListPullToRefreshContent(
    filtered: List<PurchaseOrderListItem>,
    queryState: MutableState<String>,
    onNavigateToDetail: (String) -> Unit,
) {
    if (filtered.isEmpty()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
        ) {
            item {
                // A blank query, meaning empty or whitespace only, filtered nothing out, so the
                // message says no orders exist. Any other query means the filter removed every
                // order.
                EmptyState(
                    title =
                        if (queryState.value.isBlank()) {
                            "No purchase orders yet"
                        } else {
                            "No purchase orders match"
                        },
                )
            }
        }
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding =
                PaddingValues(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 24.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Keying rows by order id keeps each row's state with its order when filtering
            // reorders or drops items. Duplicate ids in the list make LazyColumn throw.
            items(
                count = filtered.size,
                key = { index -> filtered[index].id },
            ) { index ->
                val item = filtered[index]
                // The click lambda captures this row's own id, so navigation receives the tapped
                // order.
                PurchaseOrderRow(item = item, onClick = { onNavigateToDetail(item.id) })
            }
        }
    }
}

/*
 * Renders the sales order list inside a pull-to-refresh box. It narrows the Success state's orders
 * by the status filter and a case-insensitive search text, then shows either one empty-state
 * message or a keyed lazy list of rows. Each row's callbacks forward that order's id to the
 * caller's handlers, and busyId marks at most one row as busy. The filtering is remembered and
 * recomputed only when the orders, filter or query change.
 */
package com.qualevia.app.salesorders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualevia.app.core.ui.EmptyState

@Composable
internal fun BoxScope.SalesOrderListPullToRefreshContent(
    state: SalesOrderListUiState,
    activeFilter: SoFilter,
    onNavigateToDetail: (String) -> Unit,
    busyId: String?,
    onConfirm: (String) -> Unit,
    onCreateMos: (String) -> Unit,
    searchQuery: MutableState<String>
) {
    // The caller must pass a Success state; any other subtype makes this cast throw a
    // ClassCastException.
    val orders: List<SalesOrderListItem> = (state as SalesOrderListUiState.Success).orders
    val query: String = searchQuery.value
    // Keep orders that match the active filter and, if a query is set, its number, customer or item summary
    val filtered: List<SalesOrderListItem> = remember(orders, activeFilter, query) {
        state.orders.filter { order ->
            val matchesQuery = searchQuery.value.isBlank() ||
                order.orderNumber.contains(searchQuery.value, ignoreCase = true) ||
                order.customerName?.contains(searchQuery.value, ignoreCase = true) == true ||
                order.itemSummary?.contains(searchQuery.value, ignoreCase = true) == true
            matchesFilter(order, activeFilter) && matchesQuery
        }
    }
    if (filtered.isEmpty()) {
        // Cases are checked in order, so with zero orders and the query "acme" the text is still
        // "No sales orders yet", not the no-matches message.
        val emptyMessage: String = when {
            state.orders.isEmpty() -> "No sales orders yet"
            searchQuery.value.isNotBlank() -> "No matches for \"${searchQuery.value}\""
            activeFilter != SoFilter.All -> "Nothing in this status."
            else -> "No sales orders yet"
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp)
        ) {
            item {
                EmptyState(emptyMessage)
            }
        }
    } else {
        LazyColumn(
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // Keying by id keeps each row's identity as the filter changes the list, and Compose
            // requires these keys to be unique within the list.
            items(filtered, key = { it.id }) { order ->
                SalesOrderRow(
                    order,
                    { onNavigateToDetail(order.id) },
                    busyId == order.id,
                    { onConfirm(order.id) },
                    { onCreateMos(order.id) }
                )
            }
        }
    }
}

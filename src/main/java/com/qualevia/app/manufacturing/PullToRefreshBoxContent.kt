/*
 * Splits the order list into two separate parts and shows them in one lazy column. Active ranked
 * orders that match the query form one sorted block at the top. The other orders go through
 * filterAndGroup and become one row per group. Both parts are recomputed only when the orders,
 * filter or query text change.
 */
package com.qualevia.app.manufacturing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

/**
 * Content of the pull-to-refresh box in the success state: the priority-ranked active orders
 * followed by the grouped remaining rows.
 */
@Composable
internal fun BoxScope.PullToRefreshBoxContent(
    state: ManufacturingOrderListUiState,
    filter: MoFilter,
    busyId: String?,
    onNavigateToDetail: (String) -> Unit,
    onRelease: (String) -> Unit,
    onNavigateToExecution: (String) -> Unit,
    query: MutableState<String>,
) {
    // Callers must pass a Success state, because any other state makes this cast throw
    // ClassCastException.
    val orders      = (state as ManufacturingOrderListUiState.Success).orders
    val q            = query.value
    // The ordering is priority ascending, then earlier plannedStart, then earlier plannedEnd, then
    // the higher moNumber first. For example, a priority-1 order comes before a priority-2 order
    // even if the priority-2 order starts earlier.
    val priorityOrders = remember(orders, filter, q) {
        // The Done filter hides the ranked block entirely, whatever the query.
        if (filter == MoFilter.Done) emptyList() else {
            orders.asSequence()
                .filter(ManufacturingOrderListItem::isActiveRankedOrder)
                .filter { it.matchesManufacturingQuery(q) }
                .sortedWith(
                    compareBy<ManufacturingOrderListItem> { it.priority }
                        .thenBy { it.plannedStart }
                        .thenBy { it.plannedEnd }
                        .thenByDescending { it.moNumber },
                )
                .toList()
        }
    }
    // This uses the opposite of the predicate above, so each order is considered by exactly one of
    // the two parts.
    val displayGroups = remember(orders, filter, q) {
        orders
            .filter { !it.isActiveRankedOrder() }
            .filterAndGroup(filter, q)
    }

    // The empty view appears only when both parts are empty, and it receives the current query
    // text.
    if (displayGroups.isEmpty() && priorityOrders.isEmpty()) {
        EmptyList(q)
    } else {
        LazyColumn(
            contentPadding = PaddingValues(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            content = remember<LazyListScope.() -> Unit>(priorityOrders, displayGroups, busyId, onNavigateToDetail, onRelease, onNavigateToExecution) {
                {
                    if (priorityOrders.isNotEmpty()) {
                        // The fixed key keeps the ranked block's identity stable while the rows
                        // below it change.
                        item(key = "priority-ranked-orders") {
                            PriorityRankedOrdersItem(
                                orders = priorityOrders,
                                busyId = busyId,
                                onDetail = onNavigateToDetail,
                                onRelease = onRelease,
                                onExecution = onNavigateToExecution,
                            )
                        }
                    }
                    // Lazy list keys must be unique, so group keys must differ from each other and
                    // from the ranked block's key.
                    items(
                        count = displayGroups.size,
                        key = { displayGroups[it].key },
                        itemContent = { idx ->
                            ManufacturingListRowContent(
                                group = displayGroups[idx],
                                busyId = busyId,
                                onDetail = onNavigateToDetail,
                                onRelease = onRelease,
                                onExecution = onNavigateToExecution,
                            )
                        },
                    )
                }
            },
        )
    }
}

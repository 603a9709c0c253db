package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.EmptyState
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

// The names the list code reads, on the fields the server sends.
internal val ManufacturingOrderListItem.priority: Int? get() = priorityRank
internal val ManufacturingOrderListItem.plannedStart: String? get() = plannedDate
internal val ManufacturingOrderListItem.plannedEnd: String? get() = plannedDate
internal val ManufacturingOrderListItem.moNumber: String get() = orderNumber

/** A released order that has output reported counts as in progress. */
internal fun ManufacturingOrderListItem.displayStatus(): String =
    if (status == "released" && (actualQuantity?.toBigDecimalOrNull()?.signum() ?: 0) > 0) "in_progress" else status

/** Ranked orders that are still to be made lead the list. */
internal fun ManufacturingOrderListItem.isActiveRankedOrder(): Boolean =
    priorityRank != null && displayStatus() in setOf("draft", "released", "in_progress")

internal fun ManufacturingOrderListItem.matchesManufacturingQuery(query: String): Boolean {
    if (query.isBlank()) return true
    return listOf(orderNumber, productName, productSku, salesOrderNumber, salesCustomerName)
        .any { it?.contains(query.trim(), ignoreCase = true) == true }
}

/** Unranked orders sort after every ranked one. */
internal fun rankSortValue(order: ManufacturingOrderListItem): Int = order.priorityRank ?: Int.MAX_VALUE

/**
 * Filters by status and query, sorts by rank, dated first, planned date, then newest; orders of one
 * customer become a folder where the first of them stands, the rest stay standalone cards.
 */
internal fun List<ManufacturingOrderListItem>.filterAndGroup(filter: MoFilter, query: String): List<ManufacturingListRow> {
    val comparator = CreatedAtDescendingTieBreaker(
        PlannedDateTieBreaker(PlannedDateMissingTieBreaker(RankComparator<ManufacturingOrderListItem>())),
    )
    val sorted = filter { filter == MoFilter.All || it.displayStatus() == filter.id }
        .filter { it.matchesManufacturingQuery(query) }
        .sortedWith(comparator)
    val byCustomer = sorted.groupBy { it.salesCustomerName?.trim().orEmpty() }
    val seen = mutableSetOf<String>()
    return sorted.mapNotNull { order ->
        val customer = order.salesCustomerName?.trim().orEmpty()
        when {
            customer.isEmpty() -> ManufacturingListRow.Standalone(order)
            seen.add(customer) ->
                ManufacturingListRow.Customer(CustomerGroup(customer.lowercase(), customer, byCustomer.getValue(customer)))
            else -> null
        }
    }
}

/** "Insufficient stock", one line per short ingredient, then go on or step back. */
@Composable
internal fun ShortageDialog(
    shortage: ShortagePayload,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Insufficient stock") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                shortage.ingredients.forEach { ing ->
                    Text("• ${ing.itemName}: need ${ing.needed}, have ${ing.available} (short ${ing.shortage})")
                }
            }
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel) } },
    )
}

@Composable
internal fun EmptyList(query: String) {
    EmptyState(if (query.isBlank()) "No manufacturing orders" else "No matches for \"$query\"")
}

@Composable
internal fun LazyItemScope.PriorityRankedOrdersItem(
    orders: List<ManufacturingOrderListItem>,
    busyId: String?,
    onDetail: (String) -> Unit,
    onRelease: (String) -> Unit,
    onExecution: (String) -> Unit,
) = PriorityRankedSectionItem(orders, busyId, onDetail, onRelease, onExecution).invoke(this)

@Composable
internal fun LazyItemScope.ManufacturingListRowContent(
    group: ManufacturingListRow,
    busyId: String?,
    onDetail: (String) -> Unit,
    onRelease: (String) -> Unit,
    onExecution: (String) -> Unit,
) = ManufacturingRowItem(listOf(group), busyId, onDetail, onRelease, onExecution).invoke(this, 0)

@Composable
internal fun PriorityRankedOrdersSection(
    orders: List<ManufacturingOrderListItem>,
    anyActionBusy: Boolean,
    onNavigateToDetail: (String) -> Unit,
    onRelease: (String) -> Unit,
    onNavigateToExecution: (String) -> Unit,
    onOpenDetail: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("PRIORITY", color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        orders.forEach { mo ->
            MoCard(
                order = mo,
                anyActionBusy = anyActionBusy,
                onCardClick = { onNavigateToDetail(mo.id) },
                onRelease = { onRelease(mo.id) },
                onNavigateToExecution = { onNavigateToExecution(mo.id) },
                onOpenDetail = { onOpenDetail(mo.id) },
            )
        }
    }
}

@Composable
internal fun CustomerGroupFolder(
    group: CustomerGroup,
    busyId: String?,
    onNavigateToDetail: (String) -> Unit,
    onRelease: (String) -> Unit,
    onNavigateToExecution: (String) -> Unit,
    onOpenDetail: (String) -> Unit,
) {
    var expanded by rememberSaveable(group.key) { mutableStateOf(true) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "${group.displayName.uppercase()} · ${group.orders.size}",
            color = titaniumOnSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.clickable { expanded = !expanded },
        )
        if (expanded) {
            group.orders.forEach { mo ->
                MoCard(
                    order = mo,
                    anyActionBusy = busyId != null,
                    onCardClick = { onNavigateToDetail(mo.id) },
                    onRelease = { onRelease(mo.id) },
                    onNavigateToExecution = { onNavigateToExecution(mo.id) },
                    onOpenDetail = { onOpenDetail(mo.id) },
                )
            }
        }
    }
}

/** Draft orders can be released here and released ones executed; others open their detail. */
@Composable
internal fun MoCard(
    order: ManufacturingOrderListItem,
    anyActionBusy: Boolean,
    onCardClick: () -> Unit,
    onRelease: () -> Unit,
    onNavigateToExecution: () -> Unit,
    onOpenDetail: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .clickable(onClick = onCardClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(order.orderNumber, color = titaniumOnSurfaceVariant, fontFamily = FontFamily.Monospace)
            StatusBadge(order.displayStatus())
        }
        Text(order.productName ?: "—", color = titaniumOnSurface, style = MaterialTheme.typography.titleMedium)
        Text(
            text = listOfNotNull(
                "${order.plannedQuantity} ${order.unitName.orEmpty()}".trim(),
                order.plannedDate,
                order.priorityRank?.let { "#$it" },
            ).joinToString(" · "),
            color = titaniumOnSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        when (order.status) {
            "draft" -> OutlinedButton(onClick = onRelease, enabled = !anyActionBusy) { Text("Release") }
            "released" -> OutlinedButton(onClick = onNavigateToExecution, enabled = !anyActionBusy) { Text("Execute") }
            else -> TextButton(onClick = onOpenDetail) { Text("Open") }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManufacturingOrderListScreen(
    onOpenOrder: (String) -> Unit,
    onCreateOrder: () -> Unit,
    onPerformExecution: (String) -> Unit,
    viewModel: ManufacturingOrderListViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val action by viewModel.action.collectAsStateWithLifecycle()
    var filter by rememberSaveable { mutableStateOf(MoFilter.All) }
    val query = rememberSaveable { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    LaunchedEffect(action) {
        when (val current = action) {
            is ManufacturingListAction.Released -> {
                snackbarHostState.showSnackbar("Order released")
                viewModel.clearAction()
            }
            is ManufacturingListAction.Error -> {
                snackbarHostState.showSnackbar(current.message)
                viewModel.clearAction()
            }
            else -> Unit
        }
    }

    (action as? ManufacturingListAction.ShortageConfirmation)?.let { confirmation ->
        ShortageDialog(
            shortage = confirmation.shortage,
            confirmLabel = "Release anyway",
            dismissLabel = "Keep draft",
            onConfirm = {
                viewModel.clearAction()
                viewModel.releaseOrder(confirmation.orderId, confirmShortage = true)
            },
            onDismiss = viewModel::clearAction,
        )
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = onCreateOrder) {
                Icon(Icons.Filled.Add, contentDescription = "New manufacturing order")
            }
        },
        containerColor = titaniumBackground,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier.fillMaxWidth().background(titaniumSurface).padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Manufacturing", color = titaniumOnSurface, style = MaterialTheme.typography.headlineMedium)
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    placeholder = { Text("Search orders") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    MoFilter.entries.forEach { option ->
                        FilterChip(
                            selected = option == filter,
                            onClick = { filter = option },
                            label = { Text(option.label) },
                        )
                    }
                }
            }
            when (val state = uiState) {
                is ManufacturingOrderListUiState.Loading -> LoadingScreen()
                is ManufacturingOrderListUiState.Error -> ErrorScreen(state.message, onRetry = viewModel::refresh)
                is ManufacturingOrderListUiState.Success -> PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    PullToRefreshBoxContent(
                        state = state,
                        filter = filter,
                        busyId = (action as? ManufacturingListAction.Busy)?.orderId,
                        onNavigateToDetail = onOpenOrder,
                        onRelease = { viewModel.releaseOrder(it) },
                        onNavigateToExecution = onPerformExecution,
                        query = query,
                    )
                }
            }
        }
    }
}

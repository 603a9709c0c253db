/*
 * Renders the stocktake list screen from a Hilt-provided view model's list, refresh, create and
 * scope-option flows. The loaded stocktakes are filtered by a saved search query and shown under a
 * title bar with pull-to-refresh. A lifecycle observer asks the view model to refresh on every
 * resume. New stocktakes are made through a dialog whose success callback closes it and opens the
 * new id, while create errors appear as a snackbar. Cards show name, status badge, scope label and
 * counts, and the draft session is picked from the unfiltered list so a search never hides it.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalConfiguration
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
import com.qualevia.app.core.ui.theme.TitaniumBackground
import com.qualevia.app.core.ui.theme.TitaniumOnPrimary
import com.qualevia.app.core.ui.theme.TitaniumOnSurface
import com.qualevia.app.core.ui.theme.TitaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.TitaniumOutline
import com.qualevia.app.core.ui.theme.TitaniumPrimary
import com.qualevia.app.core.ui.theme.TitaniumSurface

@Composable
internal fun StocktakeEmptyList(query: String) {
    // A blank or whitespace-only query gets the generic text; any other query is echoed back
    // inside quotes so the user sees what matched nothing.
    EmptyState(if (query.isBlank()) "No stocktakes yet" else "No stocktakes match \"$query\"")
}

/** The open (draft) session, shown above the list. */
@Composable
internal fun ActiveSessionHeader(activeSession: StocktakeListItem) {
    // Uses the primary colour with on-primary text so the open session stands apart from the
    // surface-coloured cards below it.
    Column(
        modifier = Modifier.fillMaxWidth().background(TitaniumPrimary).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("ACTIVE SESSION", color = TitaniumOnPrimary, style = MaterialTheme.typography.labelSmall)
        Text(activeSession.name, color = TitaniumOnPrimary, style = MaterialTheme.typography.titleLarge)
        // Counts come straight from the item with no percentage, e.g. countedCount 3 and itemCount
        // 10 give "3 / 10 COUNTED".
        Text(
            "${activeSession.countedCount} / ${activeSession.itemCount} COUNTED",
            color = TitaniumOnPrimary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Same header under a card-style name, so both call sites draw an identical block.
 */
@Composable
internal fun ActiveSessionCard(item: StocktakeListItem) = ActiveSessionHeader(activeSession = item)

/** In the tablet grid every card keeps one height, so rows line up. */
@Composable
internal fun StocktakeCard(item: StocktakeListItem, onClick: () -> Unit, inGrid: Boolean = false) {
    // heightIn only sets a minimum, so a grid card whose content needs more than 140dp still
    // grows. Outside the grid the minimum is 0 and the card wraps its content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (inGrid) 140.dp else 0.dp)
            .background(TitaniumSurface)
            .border(1.5.dp, TitaniumOutline)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the name all width left after the badge, so long names wrap instead
            // of pushing the badge off the row.
            Text(item.name, color = TitaniumOnSurface, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            // The raw status string is mapped for display first, so the badge text need not match
            // the stored value.
            StatusBadge(stocktakeDisplayStatus(item.status))
        }
        Text(stocktakeScopeLabel(item.scope), color = TitaniumOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // E.g. 12 counted of 40 with 3 variances reads "12 / 40 counted · 3 variances".
        Text(
            "${item.countedCount} / ${item.itemCount} counted · ${item.varianceCount} variances",
            color = TitaniumOnSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Adapts the card to a navigation callback that takes the stocktake id rather than the whole item.
 */
@Composable
internal fun StocktakeListRow(item: StocktakeListItem, onNavigateToDetail: (String) -> Unit) =
    StocktakeCard(item = item, onClick = { onNavigateToDetail(item.id) })

@Composable
fun StocktakeListScreen(
    onOpenStocktake: (String) -> Unit,
    viewModel: StocktakeListViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection stops reading these flows while the screen is below STARTED and
    // resumes on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val createState by viewModel.createState.collectAsStateWithLifecycle()
    val scopeOptionGroups by viewModel.scopeOptionGroups.collectAsStateWithLifecycle()
    // The MutableState itself is kept rather than its value, so it can be handed down and written
    // by children while surviving rotation.
    val searchQuery = rememberSaveable { mutableStateOf("") }
    // Saveable so an open create dialog reopens after a configuration change.
    var showCreateDialog by rememberSaveable { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // A smallest width of 600dp or more switches the content to the tablet layout whatever the
    // orientation.
    val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= 600

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        // An observer added to an already resumed lifecycle still receives ON_RESUME, so this both
        // loads on first entry and reloads on every return from another screen.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The value returned here is what DisposableEffect runs when the owner changes or the
        // screen leaves composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Restarts on each createState change, and only Error shows a snackbar. Two equal Error values
    // in a row do not restart it, and a new state cancels a snackbar still showing.
    LaunchedEffect(createState) {
        (createState as? CreateStocktakeState.Error)?.let { snackbarHostState.showSnackbar(it.message) }
    }

    if (showCreateDialog) {
        // The dialog shows progress while the create request is Loading, from the same state that
        // drives the snackbar.
        CreateStocktakeDialog(
            isCreating = createState is CreateStocktakeState.Loading,
            scopeOptionGroups = scopeOptionGroups,
            onDismiss = { showCreateDialog = false },
            onCreate = { name, scope, notes ->
                viewModel.create(name, scope, notes) { id ->
                    showCreateDialog = false
                    // The dialog is only closed in the success callback, so on failure it stays
                    // open with the user's input.
                    onOpenStocktake(id)
                }
            },
        )
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreateDialog = true }) {
                // The description is the accessibility label, also used by UI tests to find the
                // button.
                Icon(Icons.Filled.Add, contentDescription = "New stocktake")
            }
        },
        containerColor = TitaniumBackground,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier.fillMaxWidth().background(TitaniumSurface).padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Stocktakes", color = TitaniumOnSurface, style = MaterialTheme.typography.headlineMedium)
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    placeholder = { Text("Search stocktakes") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Reading the delegated state into a local lets each branch smart-cast it.
            when (val state = uiState) {
                is StocktakeListUiState.Loading -> LoadingScreen()
                is StocktakeListUiState.Error -> ErrorScreen(state.message, onRetry = viewModel::refresh)
                is StocktakeListUiState.Success -> PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Trimmed so surrounding spaces neither block matches nor count as a query.
                    val query = searchQuery.value.trim()
                    // An empty query keeps every stocktake. Otherwise a case-insensitive match on
                    // either the name or the scope's display label is enough.
                    val filtered = state.stocktakes.filter {
                        query.isEmpty() || it.name.contains(query, ignoreCase = true) ||
                            stocktakeScopeLabel(it.scope).contains(query, ignoreCase = true)
                    }
                    // activeSession comes from state.stocktakes, not filtered, so the draft header
                    // stays when the search hides its card.
                    StocktakeListPullToRefreshContent(
                        filtered = filtered,
                        isTablet = isTablet,
                        activeSession = state.stocktakes.firstOrNull { it.status == "draft" },
                        onNavigateToDetail = onOpenStocktake,
                        searchQuery = searchQuery,
                    )
                }
            }
        }
    }
}

/*
 * Shows the receiving list of purchase orders. A stateful entry point wires the view-model flows
 * and the lifecycle into a stateless content composable. That composable holds the search text and
 * the selected status tab and renders a loading, error or success layout. On success, orders are
 * counted per status group for the tab badges, then narrowed by the selected tab and the search
 * text before being passed to the pull-to-refresh list content. Every state shows the masthead
 * with the account menu and search bar, and private extensions on the list item hold the
 * status-grouping and search rules that counting and filtering share.
 */
package com.qualevia.app.purchasing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.qualevia.app.core.ui.AccountMenuButton
import com.qualevia.app.core.ui.AccountMenuViewModel
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.spaceGrotesk
import com.qualevia.app.core.ui.theme.titaniumContainer
import com.qualevia.app.core.ui.theme.titaniumOnPrimary
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumOutlineVariant
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface

/**
 * Stateful entry. It collects uiState and isRefreshing with lifecycle awareness, so collection
 * pauses while the screen is below STARTED, and maps view-model calls onto the callbacks of
 * PurchaseOrderListContent. model.refresh runs on every ON_RESUME, including the first one after
 * the screen appears.
 */
@Composable
fun PurchaseOrderListScreen(
    onNavigateToDetail: (String) -> Unit,
    model: PurchaseOrderListViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val isRefreshing by model.isRefreshing.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Reload whenever the screen resumes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) model.refresh()
        }
        // Each addObserver is paired with removeObserver in onDispose, and keying on
        // lifecycleOwner re-registers if the owner changes, so a replaced owner stops triggering
        // refresh.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Sign-out goes through a separate AccountMenuViewModel from the same hiltViewModel scope as
    // the list model, and only its signOut is used here.
    val accountMenuModel: AccountMenuViewModel = hiltViewModel()

    PurchaseOrderListContent(
        uiState = uiState,
        isRefreshing = isRefreshing,
        onNavigateToDetail = onNavigateToDetail,
        onRefresh = model::refresh,
        onSignOut = { accountMenuModel.signOut() },
    )
}

/**
 * Stateless layout that can be called without a view model, since isRefreshing and onSignOut have
 * defaults. The query and filter are held above the when, so they persist while uiState switches
 * between Loading, Error and Success.
 */
@Composable
fun PurchaseOrderListContent(
    uiState: PurchaseOrderListUiState,
    isRefreshing: Boolean = false,
    onNavigateToDetail: (String) -> Unit,
    onRefresh: () -> Unit,
    onSignOut: () -> Unit = {},
) {
    // The query is kept as a MutableState object, not just its value, because the pull-to-refresh
    // content receives queryState itself and can read or set the search text. rememberSaveable
    // keeps it across configuration changes.
    val queryState = rememberSaveable { mutableStateOf("") }
    var query by queryState
    // The tab is saved as its id rather than the enum value and mapped back just below, with
    // Ordered as the starting tab.
    var filterId by rememberSaveable { mutableStateOf(PoFilter.Ordered.id) }
    // Unknown ids and the hidden All filter fall back to Ordered.
    val filter = PoFilter.entries.firstOrNull { it.id == filterId && it != PoFilter.All }
        ?: PoFilter.Ordered

    // The Scaffold padding is applied to the column so the content stays clear of the space the
    // Scaffold reserves.
    Scaffold(containerColor = titaniumSurface) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Every branch draws its own masthead, so the search field stays usable while loading
            // or after an error, but filtering is only applied in Success.
            when (uiState) {
                is PurchaseOrderListUiState.Loading -> {
                    PurchaseOrderMasthead(
                        query = query,
                        onQueryChange = { query = it },
                        onSignOut = onSignOut,
                    )
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        LoadingScreen()
                    }
                }

                is PurchaseOrderListUiState.Error -> {
                    PurchaseOrderMasthead(
                        query = query,
                        onQueryChange = { query = it },
                        onSignOut = onSignOut,
                    )
                    // Retry reuses onRefresh, the same call that the pull gesture and each resume
                    // trigger.
                    ErrorScreen(message = uiState.message, onRetry = onRefresh)
                }

                is PurchaseOrderListUiState.Success -> {
                    val orders = uiState.orders
                    // Counts depend only on the full list, not on the query or filter, so tab
                    // badges show group totals even while a search narrows the rows. Example:
                    // statuses Ordered, PARTIAL, received, cancelled give Ordered 1, Partial 1,
                    // Draft 0, Closed 2 and All 4.
                    val counts = remember(orders) { orders.countsByFilter() }
                    // Recomputed only when orders, filter or query change. The tab filter runs
                    // first, then the search, and an empty or blank query keeps every order of the
                    // tab.
                    val shownOrders = remember(orders, filter, query) {
                        orders
                            .filter { it.matchesFilter(filter) }
                            .filter { it.matchesSearch(query) }
                    }
                    PurchaseOrderMasthead(
                        query = query,
                        onQueryChange = { query = it },
                        onSignOut = onSignOut,
                    )
                    PoFilterTabs(
                        selected = filter,
                        counts = counts,
                        onSelect = { filterId = it.id },
                    )
                    // weight(1f) gives the refresh box all the height left under the masthead and
                    // tabs, so the list scrolls inside it instead of growing the column.
                    PullToRefreshBox(
                        isRefreshing = isRefreshing,
                        onRefresh = onRefresh,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(titaniumContainer),
                    ) {
                        // The child receives the already filtered orders plus the query state,
                        // never the raw list.
                        PurchaseOrderListPullToRefreshContent(
                            filtered = shownOrders,
                            queryState = queryState,
                            onNavigateToDetail = onNavigateToDetail,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Label, title and account button share one row, with the search bar below. The 1.5 dp divider
 * sits outside the padded column so it spans the full width.
 */
@Composable
private fun PurchaseOrderMasthead(
    query: String,
    onQueryChange: (String) -> Unit,
    onSignOut: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = "PURCHASING",
                    color = titaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                Text(
                    text = "Receiving",
                    color = titaniumOnSurface,
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
            AccountMenuButton(onSignOut = onSignOut)
        }
        PurchaseOrderSearchBar(query = query, onQueryChange = onQueryChange)
    }
    HorizontalDivider(thickness = 1.5.dp, color = titaniumOutline)
}

/**
 * Controlled field: it shows query and reports every edit through onQueryChange, keeping no text
 * of its own.
 */
@Composable
private fun PurchaseOrderSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = titaniumOnSurface,
        )
        Box(modifier = Modifier.weight(1f)) {
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = titaniumOnSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = spaceGrotesk,
                ),
                singleLine = true,
                cursorBrush = SolidColor(titaniumPrimary),
                decorationBox = { inner ->
                    if (query.isEmpty()) {
                        // The placeholder is drawn only while query is empty, and inner() is still
                        // called in both cases, since skipping it would hide the editable text and
                        // cursor.
                        Text(
                            text = "Search supplier, item, PO#",
                            style = TextStyle(
                                color = titaniumOnSurfaceVariant,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = spaceGrotesk,
                            ),
                        )
                    }
                    inner()
                },
            )
        }
        // The clear button appears only when there is text. Clicking it empties the query and
        // clears focus, which also dismisses the soft keyboard.
        if (query.isNotEmpty()) {
            IconButton(
                onClick = {
                    onQueryChange("")
                    focusManager.clearFocus()
                },
                modifier = Modifier.size(24.dp),
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Clear search",
                    tint = titaniumOnSurfaceVariant,
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}

/**
 * Tabs shown, in this order. All is absent, so its entry in countsByFilter is never displayed, and
 * the filter fallback in the content never selects it.
 */
private val visiblePoFilters = listOf(
    PoFilter.Ordered,
    PoFilter.Partial,
    PoFilter.Draft,
    PoFilter.Closed,
)

/**
 * Draws a tab for each entry of visiblePoFilters in a horizontally scrolling row, so tabs stay
 * reachable on narrow screens. The selected tab takes the primary background, with inverted
 * colours for its label and count chip.
 */
@Composable
private fun PoFilterTabs(
    selected: PoFilter,
    counts: Map<PoFilter, Int>,
    onSelect: (PoFilter) -> Unit,
) {
    val scrollState = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        visiblePoFilters.forEachIndexed { index, filter ->
            val active = filter == selected
            val bg = if (active) titaniumPrimary else Color.Transparent
            val fg = if (active) titaniumOnPrimary else titaniumOnSurface
            Row(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .background(bg)
                    .clickable(onClick = { onSelect(filter) })
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = filter.label,
                    color = fg,
                    style = TextStyle(
                        fontFamily = spaceGrotesk,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp,
                        letterSpacing = 0.3.sp,
                    ),
                )
                // A filter missing from counts shows 0. countsByFilter fills every entry, so this
                // only matters for a caller that passes a partial map.
                val count = counts[filter] ?: 0
                Box(
                    modifier = Modifier
                        .background(if (active) titaniumSurface else titaniumContainer)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    // "tnum" asks for tabular figures, so digits keep equal widths and a count
                    // does not shift when it changes.
                    Text(
                        text = count.toString(),
                        color = if (active) titaniumOnSurface else titaniumOnSurfaceVariant,
                        style = TextStyle(
                            fontFamily = spaceGrotesk,
                            fontWeight = FontWeight.Bold,
                            fontSize = 11.sp,
                            fontFeatureSettings = "tnum",
                        ),
                    )
                }
            }
            // Separators go only between tabs: with four visible filters lastIndex is 3, so three
            // dividers are drawn.
            if (index < visiblePoFilters.lastIndex) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .heightIn(min = 44.dp)
                        .background(titaniumOutlineVariant),
                )
            }
        }
    }
    HorizontalDivider(thickness = 1.5.dp, color = titaniumOutline)
}

/**
 * Status is compared after lowercase(), which is locale-invariant, so "ORDERED" and "Ordered" both
 * match Ordered. Closed covers three finished statuses, and a status outside every listed string
 * matches only All.
 */
private fun PurchaseOrderListItem.matchesFilter(filter: PoFilter): Boolean {
    val s = status.lowercase()
    return when (filter) {
        PoFilter.All -> true
        PoFilter.Ordered -> s == "ordered"
        PoFilter.Partial -> s == "partial"
        PoFilter.Draft -> s == "draft"
        PoFilter.Closed -> s in listOf("received", "cancelled", "deleted")
    }
}

/**
 * Builds a map holding every PoFilter entry. All takes the list size directly, and each other
 * filter counts the items whose status matches it, so an item with an unlisted status adds to All
 * only.
 */
private fun List<PurchaseOrderListItem>.countsByFilter(): Map<PoFilter, Int> =
    PoFilter.entries.associateWith { f ->
        when (f) {
            PoFilter.All -> size
            else -> count { it.matchesFilter(f) }
        }
    }

/**
 * Case-insensitive substring search over order number, supplier name, item summary and expected
 * date, where a null field counts as no match. The query is not trimmed, so "acme" matches "ACME
 * Metals" but " acme" with a leading space does not.
 */
private fun PurchaseOrderListItem.matchesSearch(q: String): Boolean {
    if (q.isBlank()) return true
    return orderNumber.contains(q, ignoreCase = true) ||
        supplierName.contains(q, ignoreCase = true) ||
        itemSummary?.contains(q, ignoreCase = true) == true ||
        expectedDate?.contains(q, ignoreCase = true) == true
}

/**
 * Card for one order, callable from anywhere in the module; the whole card is the click target.
 * Padding comes after clickable, so the padded area also reacts to taps.
 */
@Composable
internal fun PurchaseOrderRow(
    item: PurchaseOrderListItem,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text column the space left after the badge, so a long supplier
            // name is ellipsized on one line instead of pushing StatusBadge off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.supplierName,
                    color = titaniumOnSurface,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = item.orderNumber,
                    color = titaniumOnSurfaceVariant,
                    style = TextStyle(fontFamily = FontFamily.Monospace),
                )
            }
            StatusBadge(status = item.status)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "EXPECTED",
                    color = titaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                // A null expectedDate shows fallback text, so the row keeps its height and layout.
                Text(
                    text = item.expectedDate ?: "No expected date",
                    color = titaniumPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = titaniumOnSurface,
            )
        }

        // takeIf drops blank summaries, so both the divider and the text are skipped for null,
        // empty or whitespace-only values. A shown summary is cut at two lines.
        item.itemSummary?.takeIf { it.isNotBlank() }?.let { summary ->
            HorizontalDivider(thickness = 1.dp, color = titaniumOutline)
            Text(
                text = summary,
                color = titaniumOnSurface,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

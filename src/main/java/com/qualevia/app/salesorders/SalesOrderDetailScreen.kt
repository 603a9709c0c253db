/*
 * Shows one sales order as a Compose screen. It reads three state flows from a Hilt-provided view
 * model: the order load state, the create-manufacturing-orders state and the confirm-order state.
 * The order state picks the body: a loading placeholder, an error message, or the scrolling detail
 * content. On success it also picks a bottom action bar, whose single button depends on the order
 * status and its shipping readiness. Results of the confirm and create actions surface once as
 * snackbars and are then cleared through the view model. A confirm that would oversell opens a
 * dialog, and Proceed calls `confirmOrder(true)`.
 */
package com.qualevia.app.salesorders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.spaceGrotesk
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumContainerLow
import com.qualevia.app.core.ui.theme.titaniumOnPrimary
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface
import com.qualevia.app.core.util.formatLineItem

/**
 * Entry composable that ties view-model state to the UI. `onNavigateToManufacturingList` defaults
 * to a no-op, so callers that omit it just stay on this screen after manufacturing orders are
 * created.
 */
@Composable
fun SalesOrderDetailScreen(
    onNavigateBack: () -> Unit,
    onNavigateToManufacturingList: () -> Unit = {},
    viewModel: SalesOrderDetailViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection stops reading the flows while the screen is below the started
    // state. Each delegated value recomposes the screen when its flow emits.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val createMoState by viewModel.createMoState.collectAsStateWithLifecycle()
    val confirmSoState by viewModel.confirmSoState.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; both effects below and the Scaffold post
    // to this one instance.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the state, so the effect restarts on every change. `showSnackbar` suspends until
    // the snackbar is dismissed or times out, so clearing and navigating wait for it. Loading and
    // Idle-like states fall to `else` and do nothing.
    LaunchedEffect(createMoState) {
        when (val state = createMoState) {
            is CreateMoState.Success -> {
                // Joins the created numbers with a comma and space, e.g. ["MO-1", "MO-2"] gives
                // "Created: MO-1, MO-2".
                snackbarHostState.showSnackbar("Created: ${state.orderNumbers.joinToString(", ")}")
                // Resetting the state means a later restart of this effect, such as the screen
                // re-entering composition, finds no Success and does not repeat the snackbar or
                // the navigation.
                viewModel.clearCreateMoState()
                onNavigateToManufacturingList()
            }
            is CreateMoState.Error -> {
                // An error only shows its message and resets; there is no navigation, so the user
                // stays on the order.
                snackbarHostState.showSnackbar(state.message)
                viewModel.clearCreateMoState()
            }
            else -> Unit
        }
    }

    // Same show-then-clear pattern as above. `OversellConfirmation` and `Loading` fall to `else`
    // here. The oversell state is instead rendered as a dialog right after this effect, for as
    // long as the state stays in it.
    LaunchedEffect(confirmSoState) {
        when (val state = confirmSoState) {
            is ConfirmSoState.Success -> {
                // Success carries no payload here, so the text is fixed.
                snackbarHostState.showSnackbar("Order confirmed")
                viewModel.clearConfirmSoState()
            }
            is ConfirmSoState.Error -> {
                snackbarHostState.showSnackbar(state.message)
                viewModel.clearConfirmSoState()
            }
            else -> Unit
        }
    }

    // Oversell dialog
    (confirmSoState as? ConfirmSoState.OversellConfirmation)?.let { oversell ->
        OversellDialog(
            payload = oversell.oversell,
            onConfirm = { viewModel.confirmOrder(true) },
            onDismiss = { viewModel.dismissOversellDialog() },
        )
    }

    // The bottom bar exists only while the order loaded successfully; in Loading and Error states
    // the scaffold has no action bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Sales order") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = titaniumContainerLow,
                    scrolledContainerColor = titaniumContainerLow,
                ),
            )
        },
        bottomBar = {
            if (uiState is SalesOrderDetailUiState.Success) {
                // `uiState` is a delegated property, so Kotlin cannot smart-cast it after the `is`
                // check; the explicit casts are needed to reach the order and preview.
                val order = (uiState as SalesOrderDetailUiState.Success).order
                val preview = (uiState as SalesOrderDetailUiState.Success).preview
                // Both action states are passed in so the bar can show a spinner on the button
                // whose action is running.
                SoActionBar(
                    order = order,
                    preview = preview,
                    createMoState = createMoState,
                    confirmSoState = confirmSoState,
                    onConfirm = { viewModel.confirmOrder() },
                    onCreateMos = { viewModel.createManufacturingOrders() },
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = titaniumBackground,
    ) { paddingValues ->
        when (val state = uiState) {
            is SalesOrderDetailUiState.Loading -> Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Wrapped in a padded box so the placeholder sits below the top bar rather than
                // under it.
                LoadingScreen()
            }
            is SalesOrderDetailUiState.Error -> Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                ErrorScreen(state.message)
            }
            is SalesOrderDetailUiState.Success -> SalesOrderDetailContent(
                detail = state.order,
                preview = state.preview,
                modifier = Modifier.padding(paddingValues),
            )
        }
    }
}

/**
 * Lays out the order as one vertically scrolling column. Each optional section, together with its
 * leading spacer, appears only when its data is present, so empty sections leave no gaps.
 */
@Composable
private fun SalesOrderDetailContent(
    detail: SalesOrderDetail,
    preview: ManufacturingPreview?,
    modifier: Modifier = Modifier,
) {
    // Remembered so the scroll position survives recomposition while the same order is shown.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(titaniumBackground)
            .verticalScroll(scrollState),
    ) {
        // Hero header — customer, status, optional date + divider
        HeroHeader(detail)

        // Shipping readiness — only on confirmed/shipped orders
        when (detail.status.lowercase()) {
            "confirmed" -> {
                // The status is lowercased first, so "Confirmed" and "CONFIRMED" also match; every
                // other status omits the shipping panel entirely.
                Spacer(Modifier.height(24.dp))
                ShippingReadinessPanel(detail)
            }
            "shipped" -> {
                Spacer(Modifier.height(24.dp))
                ShippingReadinessPanel(detail)
            }
        }

        // Line items — labeled section
        if (detail.lines.isNotEmpty()) {
            // The whole section is skipped for an order with no lines; the header count equals the
            // number of lines.
            Spacer(Modifier.height(24.dp))
            SectionHeader("Line items", detail.lines.size)
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // `sortedBy` returns a new list ordered by `sortOrder`, leaving `detail.lines`
                // untouched. Each line looks up its preview line by `salesOrderLineId == line.id`.
                // That lookup yields null when there is no preview or no match, and takes the
                // first match if several share an id.
                detail.lines.sortedBy { it.sortOrder }.forEach { line ->
                    val previewLine = preview?.lines?.find { it.salesOrderLineId == line.id }
                    LineItemCard(line = line, previewLine = previewLine)
                }
            }
        }

        // Linked manufacturing orders — labeled section
        if (detail.linkedManufacturingOrders.isNotEmpty()) {
            Spacer(Modifier.height(28.dp))
            SectionHeader("Linked manufacturing orders", detail.linkedManufacturingOrders.size)
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Linked orders render in the order the detail provides, without sorting.
                detail.linkedManufacturingOrders.forEach { mo ->
                    LinkedMoRow(mo)
                }
            }
        }

        // Notes
        detail.notes?.let { notes ->
            Spacer(Modifier.height(24.dp))
            // Shown only when notes is non-null; a non-null empty string still adds the spacer and
            // an empty text.
            Text(
                text = notes,
                modifier = Modifier.padding(horizontal = 20.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = titaniumOnSurface,
            )
        }

        // Trailing space so the last section does not sit flush against the bottom bar.
        Spacer(Modifier.height(28.dp))
    }
}

// ── Hero header ───────────────────────────────────────────────────────────────

@Composable
private fun HeroHeader(detail: SalesOrderDetail) {
    // Full-width surface block with name, number, status, optional due date and a closing divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Customer name + order number + status
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1 gives the name column all width left after the badge, so long names wrap
            // instead of pushing the badge off screen.
            Column(modifier = Modifier.weight(1f)) {
                // Falls back to the order number when there is no customer name, in which case the
                // number appears on both lines.
                Text(
                    text = detail.customerName ?: detail.orderNumber,
                    style = MaterialTheme.typography.headlineMedium,
                    color = titaniumOnSurface,
                )
                Text(
                    text = detail.orderNumber,
                    style = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
                    color = titaniumOnSurfaceVariant,
                )
            }
            // The raw status string is passed on as-is; any casing or mapping is up to
            // `StatusBadge`.
            StatusBadge(status = detail.status)
        }

        // Requested date
        detail.requestedDate?.let { date ->
            Column {
                // The due block exists only when `requestedDate` is non-null, and the date string
                // is shown without any reformatting.
                Text(
                    text = "DUE",
                    style = MaterialTheme.typography.labelSmall,
                    color = titaniumOnSurfaceVariant,
                )
                Spacer(Modifier.height(2.dp))
                // The "tnum" feature selects tabular digits, so every numeral has the same width.
                Text(
                    text = date,
                    style = TextStyle(
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = spaceGrotesk,
                        fontFeatureSettings = "tnum",
                        letterSpacing = (-0.3).sp,
                    ),
                    color = titaniumPrimary,
                )
            }
        }

        // Divider
        HorizontalDivider(thickness = 1.dp, color = titaniumOutline)
    }
}

// ── Section header ────────────────────────────────────────────────────────────

@Composable
private fun SectionHeader(title: String, count: Int) {
    // Title on the left and the item count on the right, both in the same label style.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelMedium,
            color = titaniumOnSurfaceVariant,
        )
        Text(
            text = count.toString(),
            style = MaterialTheme.typography.labelMedium,
            color = titaniumOnSurfaceVariant,
        )
    }
}

// ── Shipping readiness panel ──────────────────────────────────────────────────

@Composable
private fun ShippingReadinessPanel(detail: SalesOrderDetail) {
    // Modifier order matters here: the first padding is an outer 16dp margin outside the
    // background and border, and the last padding is inner 20dp/16dp space inside them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "SHIPPING",
            style = MaterialTheme.typography.labelSmall,
            color = titaniumOnSurfaceVariant,
        )
        // The readiness message always shows. Each blocker adds its own smaller line, and an empty
        // blocker list adds nothing.
        Text(
            text = detail.shippingReadiness.message,
            style = MaterialTheme.typography.bodyMedium,
            color = titaniumOnSurface,
        )
        detail.shippingReadiness.blockers.forEach { blocker ->
            Text(
                text = blocker,
                style = MaterialTheme.typography.bodySmall,
                color = titaniumOnSurfaceVariant,
            )
        }
    }
}

// ── Line item card ────────────────────────────────────────────────────────────

@Composable
private fun LineItemCard(line: SalesOrderLine, previewLine: ManufacturingPreviewLine?) {
    // The display name falls back from `masterName` to `itemName` to `itemId`. `formatLineItem`
    // returns the `lead` text and an optional `qualifier` used in the title row below.
    val display = formatLineItem(
        masterName = line.masterName ?: line.itemName ?: line.itemId,
        quantity = line.quantity,
        attrs = line.attrs,
        unitName = line.unitName,
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Title row — item text and optional qualifier badge
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Inside the FlowRow, the qualifier badge wraps to a new line when it does not fit
            // beside the lead text.
            Text(
                text = display.lead,
                style = MaterialTheme.typography.bodyMedium,
                color = titaniumOnSurface,
            )
            // A null qualifier shows no badge; otherwise it is uppercased on a filled primary
            // chip.
            display.qualifier?.let { qualifier ->
                Text(
                    text = qualifier.uppercase(),
                    modifier = Modifier
                        .background(titaniumPrimary)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = titaniumOnPrimary,
                )
            }
        }

        // SKU
        line.itemSku?.let { sku ->
            Text(
                text = sku,
                style = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 11.sp),
                color = titaniumOnSurfaceVariant,
            )
        }

        // Preview badge if skipped
        if (previewLine?.status == "skipped") {
            // The comparison is exact and case-sensitive, so only a preview status of "skipped"
            // shows the badge; any other status, or no preview line, shows nothing.
            StatusBadge(status = "skipped")
        }
    }
}

// ── Linked MO row ─────────────────────────────────────────────────────────────

@Composable
private fun LinkedMoRow(mo: LinkedMo) {
    // A row with no click handler; the trailing arrow is decorative, and its null content
    // description keeps it out of accessibility output.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the number and product text take the free width, keeping the badge and
        // arrow at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = mo.orderNumber,
                style = TextStyle(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                ),
                color = titaniumOnSurface,
            )
            // The product line is omitted when `productName` is null.
            mo.productName?.let { product ->
                Text(
                    text = product,
                    style = MaterialTheme.typography.bodyMedium,
                    color = titaniumOnSurface,
                )
            }
        }
        StatusBadge(status = mo.status)
        Spacer(Modifier.width(12.dp))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = titaniumOnSurface,
        )
    }
}

// ── Action bar ────────────────────────────────────────────────────────────────

@Composable
private fun SoActionBar(
    order: SalesOrderDetail,
    preview: ManufacturingPreview?,
    createMoState: CreateMoState,
    confirmSoState: ConfirmSoState,
    onConfirm: () -> Unit,
    onCreateMos: () -> Unit,
) {
    // The two loading flags are derived from the action states, so the matching button shows a
    // spinner and ignores taps while its request runs.
    val isConfirming = confirmSoState is ConfirmSoState.Loading
    val isCreating = createMoState is CreateMoState.Loading

    // Only draft and confirmed orders get a bar. Any other status renders nothing, which leaves
    // the scaffold's bottom slot empty.
    when (order.status.lowercase()) {
        "draft", "confirmed" -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(titaniumSurface),
            ) {
                HorizontalDivider(thickness = 1.dp, color = titaniumOutline)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    // Only the two outer statuses reach this point. A draft gets "Confirm order",
                    // which calls `confirmOrder()` without the oversell flag. For a confirmed
                    // order, the case-sensitive readiness state "ready" gives a disabled "Ready to
                    // ship", and "needs_manufacturing" gives the create action. Any other
                    // readiness state gives a disabled button labelled with the readiness message.
                    when (order.status.lowercase()) {
                        "draft" -> PrimaryActionButton(
                            label = "Confirm order",
                            onClick = onConfirm,
                            loading = isConfirming,
                        )
                        "confirmed" -> when (order.shippingReadiness.state) {
                            "ready" -> PrimaryActionButton(
                                label = "Ready to ship",
                                onClick = {},
                                loading = false,
                                enabled = false,
                            )
                            "needs_manufacturing" -> PrimaryActionButton(
                                label = "Create manufacturing orders",
                                onClick = onCreateMos,
                                loading = isCreating,
                            )
                            else -> PrimaryActionButton(
                                label = order.shippingReadiness.message,
                                onClick = {},
                                loading = false,
                                enabled = false,
                            )
                        }
                    }
                }
            }
        }
        else -> Unit
    }
}

/**
 * Shared full-width button. It is disabled when `enabled` is false or `loading` is true, so a
 * running action cannot be triggered twice.
 */
@Composable
private fun PrimaryActionButton(
    label: String,
    onClick: () -> Unit,
    loading: Boolean,
    enabled: Boolean = true,
) {
    // The fixed 64dp height keeps the bar the same size when the spinner replaces the label.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        enabled = enabled && !loading,
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = titaniumPrimary,
            contentColor = titaniumOnPrimary,
        ),
        contentPadding = PaddingValues(vertical = 20.dp),
    ) {
        // While loading, a small spinner in the content color stands in for the label text.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = titaniumOnPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

// ── Oversell dialog ───────────────────────────────────────────────────────────

@Composable
fun OversellDialog(
    payload: OversellPayload,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back presses and outside taps call `onDismiss`, the same as Cancel. On this screen that maps
    // to `dismissOversellDialog`, while Proceed calls `confirmOrder(true)`. The dialog stays up as
    // long as the confirm state remains `OversellConfirmation`.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("Proceed", style = MaterialTheme.typography.labelMedium)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel", style = MaterialTheme.typography.labelMedium)
            }
        },
        title = {
            Text(
                text = "Oversell Warning",
                style = MaterialTheme.typography.headlineSmall,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Confirming this order will oversell the following items:",
                    style = MaterialTheme.typography.bodyMedium,
                    color = titaniumOnSurfaceVariant,
                )
                // One bordered card per affected product, in payload order; an empty product list
                // leaves only the intro sentence.
                payload.products.forEach { product ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(titaniumSurface)
                            .border(1.dp, titaniumOutline)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                    ) {
                        Text(
                            text = product.itemName,
                            style = MaterialTheme.typography.bodyMedium,
                            color = titaniumOnSurface,
                        )
                        // The stock line appears only when `calculatedStock` is non-null. The unit
                        // is appended after a space when present, e.g. stock 3 with unit "pcs"
                        // gives "Stock: 3 pcs", and with no unit gives "Stock: 3".
                        product.calculatedStock?.let { stock ->
                            Text(
                                text = "Stock: $stock${product.unitName?.let { " $it" } ?: ""}",
                                style = MaterialTheme.typography.labelSmall,
                                color = titaniumOnSurfaceVariant,
                            )
                        }
                    }
                }
            }
        },
        containerColor = titaniumContainerLow,
    )
}

/*
 * Renders the sales shipping queue as a list of order cards driven by ShippingQueueViewModel's
 * uiState, with dialogs and snackbars driven by its separate action flow. The queue reloads on
 * every lifecycle resume and on pull-to-refresh. One-shot actions (BOL ready, success, error) are
 * consumed in a LaunchedEffect that calls clearAction afterwards, while confirm and busy actions
 * render dialogs straight from the current action value. Each card works out what to show from its
 * row: a draft shipment chosen by activeDraftShipment, readiness from shippingReadiness.state, and
 * shippable lines filtered through shipQuantity. Card buttons call back into the view model, which
 * changes the action the dialogs react to.
 */
package com.qualevia.app.salesorders

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.EmptyState
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.theme.*

@Composable
fun ShippingQueueScreen(viewModel: ShippingQueueViewModel = hiltViewModel()) {
    // uiState drives the main body and action drives transient UI; both are collected only while
    // the lifecycle is at least STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val action by viewModel.action.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; the action effect below shows its
    // snackbars here.
    val snackbarHostState = remember { SnackbarHostState() }
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    // Reloads each time the screen resumes, so data is fresh on return from another screen or app;
    // an observer added while already resumed still receives ON_RESUME. Keyed on lifecycleOwner so
    // the observer moves if the owner changes, and removed on dispose so the lifecycle no longer
    // holds the view model callback.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Restarts whenever action changes, cancelling any earlier run. showSnackbar suspends until
    // the snackbar is dismissed or times out, so clearAction runs only afterwards and the action
    // stays set meanwhile; other action types are handled by the dialog block below.
    LaunchedEffect(action) {
        when (val currentAction = action) {
            is ShippingQueueAction.BolReady -> {
                try {
                    // The authority must match a FileProvider declared as this package name plus
                    // .fileprovider; getUriForFile throws IllegalArgumentException when the file
                    // lies outside that provider's configured paths, which the second catch
                    // reports as a snackbar.
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        currentAction.file,
                    )
                    // The read-URI grant lets the chosen viewer open the content URI without
                    // needing storage permission of its own.
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/pdf")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // A chooser is shown every time rather than a default app; an
                    // ActivityNotFoundException from this call is reported as a missing PDF
                    // viewer.
                    context.startActivity(Intent.createChooser(intent, "View BOL"))
                } catch (e: ActivityNotFoundException) {
                    snackbarHostState.showSnackbar("No PDF viewer installed")
                } catch (e: IllegalArgumentException) {
                    snackbarHostState.showSnackbar("Unable to open BOL")
                }
                // Cleared whether or not the viewer opened, so the BOL action does not linger and
                // fire again when the effect next runs.
                viewModel.clearAction()
            }
            is ShippingQueueAction.Success -> {
                snackbarHostState.showSnackbar(currentAction.message)
                viewModel.clearAction()
            }
            is ShippingQueueAction.Error -> {
                snackbarHostState.showSnackbar(currentAction.message)
                viewModel.clearAction()
            }
            else -> Unit
        }
    }

    // Dialogs come from the current action on every recomposition rather than from local state, so
    // clearAction or a switch to Busy removes the confirmation dialog. busy is passed as false
    // because the Busy action replaces the dialog with LoadingDialog instead of disabling its
    // buttons.
    when (val currentAction = action) {
        is ShippingQueueAction.ConfirmShip -> ConfirmShipDialog(
            order = currentAction.order,
            shipment = currentAction.shipment,
            busy = false,
            onConfirm = { viewModel.markLoadedAndShip(currentAction.order, currentAction.shipment) },
            onDismiss = viewModel::clearAction,
        )
        is ShippingQueueAction.ConfirmShipNow -> ConfirmShipNowDialog(
            order = currentAction.order,
            busy = false,
            onConfirm = { viewModel.createLoadAndShip(currentAction.order) },
            onDismiss = viewModel::clearAction,
        )
        // Busy shows a spinner dialog that the user cannot dismiss.
        ShippingQueueAction.Busy -> LoadingDialog()
        else -> Unit
    }

    Scaffold(
        topBar = { ScaffoldTopBar(title = "Sales Shipping") },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = titaniumBackground,
    ) { innerPadding ->
        when (val state = uiState) {
            is ShippingQueueUiState.Loading -> Box(Modifier.fillMaxSize().padding(innerPadding)) {
                LoadingScreen()
            }
            is ShippingQueueUiState.Error -> Box(Modifier.fillMaxSize().padding(innerPadding)) {
                ErrorScreen(
                    message = state.message,
                    onRetry = viewModel::retry,
                )
            }
            is ShippingQueueUiState.Success -> {
                // context.cacheDir is handed to the view model as the place for the BOL file; the
                // FileProvider above must expose that directory, or getUriForFile fails and the
                // user sees "Unable to open BOL".
                ShippingQueueContent(
                    orders = state.orders,
                    onRefresh = viewModel::refresh,
                    onViewBol = { order, shipment -> viewModel.viewBol(order, shipment, context.cacheDir) },
                    onShip = viewModel::requestShip,
                    onShipNow = viewModel::requestShipNow,
                    modifier = Modifier.padding(innerPadding),
                )
            }
        }
    }
}

/**
 * Wraps the order list in pull-to-refresh, which needs the experimental Material3 opt-in.
 * isRefreshing is fixed at false, so the indicator does not track the view model's reload and
 * retracts once the gesture ends.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShippingQueueContent(
    orders: List<SalesShippingQueueRow>,
    onRefresh: () -> Unit,
    onViewBol: (SalesShippingQueueRow, SalesShipment) -> Unit,
    onShip: (SalesShippingQueueRow, SalesShipment) -> Unit,
    onShipNow: (SalesShippingQueueRow) -> Unit,
    modifier: Modifier = Modifier,
) {
    PullToRefreshBox(
        isRefreshing = false,
        onRefresh = onRefresh,
        modifier = modifier.fillMaxSize().background(titaniumContainer),
    ) {
        // An empty list shows EmptyState instead of the list; the labelled return exits only the
        // content lambda, not the composable.
        if (orders.isEmpty()) {
            EmptyState("No shipments to load")
            return@PullToRefreshBox
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 24.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Keys items by salesOrderId so item state and position follow the order across
            // refreshes; LazyColumn throws if two rows share an id.
            items(orders, key = { it.salesOrderId }) { order ->
                ShippingQueueCard(
                    row = order,
                    onViewBol = onViewBol,
                    onShip = onShip,
                    onShipNow = onShipNow,
                )
            }
        }
    }
}

/**
 * Builds one order card. Readiness is a plain string comparison: any shippingReadiness.state other
 * than "ready" marks the card blocked, giving it error borders, the BLOCKED chip and the readiness
 * message. A draft shipment, when present, supplies the date, BOL number, lines and both actions.
 * Without one, a ready order lists its shippable order lines and offers ship-now instead.
 */
@Composable
private fun ShippingQueueCard(
    row: SalesShippingQueueRow,
    onViewBol: (SalesShippingQueueRow, SalesShipment) -> Unit,
    onShip: (SalesShippingQueueRow, SalesShipment) -> Unit,
    onShipNow: (SalesShippingQueueRow) -> Unit,
) {
    val draft = activeDraftShipment(row)
    // null rather than an empty list when nothing has shipped, so the SHIPPED count further down
    // is skipped.
    val shipped = row.shipments.filter { it.status == "shipped" }.takeIf { it.isNotEmpty() }
    val ready = row.shippingReadiness.state == "ready"
    val blocked = !ready
    // Also colours the divider under the header, so border and divider turn red together.
    val border = if (blocked) titaniumError else titaniumOutline
    val statusLabel = queueStatusLabel(row, draft, blocked)
    val orderLines = shippableOrderLines(row)

    Column(
        Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, border),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 26.dp, top = 22.dp, end = 26.dp, bottom = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Falls back to the order number when the customer name is null, so the number can
                // appear twice.
                Text(
                    row.customerName ?: row.orderNumber,
                    style = MaterialTheme.typography.headlineMedium,
                    color = titaniumOnSurface,
                )
                Text(
                    row.orderNumber,
                    style = TextStyle(
                        fontFamily = spaceGrotesk,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 1.5.sp,
                        fontFeatureSettings = "tnum",
                    ),
                    color = titaniumOnSurfaceVariant,
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End,
            ) {
                StatusChip(statusLabel, blocked)
                // Without a draft the date is null and ShipDateBlock shows its NO DATE warning.
                ShipDateBlock(draft?.scheduledDate)
            }
        }

        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(border),
        )

        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 26.dp, top = 18.dp, end = 26.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            BolEyebrow(draft?.shipmentNumber, draft?.fulfillmentType)

            // Draft lines take precedence and appear even on blocked cards; a blocked order
            // without a draft shows no lines, only the blocker text. Order lines prefer
            // masterName, then itemName, then itemId, and show the amount picked by shipQuantity
            // rather than the ordered quantity.
            val lines = when {
                draft != null -> draft.lines.sortedBy { it.sortOrder }.map {
                    ShippingLineDisplay(it.itemName ?: it.itemId, it.quantity, it.unitName)
                }
                ready -> orderLines.map {
                    ShippingLineDisplay(
                        it.masterName ?: it.itemName ?: it.itemId,
                        shipQuantity(it),
                        it.unitName,
                    )
                }
                else -> emptyList()
            }
            for (line in lines) {
                ShippingLineRow(line)
            }

            if (blocked) BlockedMessage(row)

            shipped?.let {
                Text(
                    "${it.size} SHIPPED",
                    style = MaterialTheme.typography.labelSmall,
                    color = titaniumOnSurfaceVariant,
                )
            }

            // View BOL needs only a draft, so it stays available on blocked cards.
            val viewBol = draft?.let {
                ActionConfig("View BOL") { onViewBol(row, it) }
            }
            // Both ship paths require readiness. Example: a ready order with no draft and every
            // remaining quantity at "0" gets no ship button, and with no BOL button either the
            // whole action row is left out.
            val shipAction = when {
                draft != null && ready -> ActionConfig("Mark Loaded & Ship") { onShip(row, draft) }
                draft == null && ready && orderLines.isNotEmpty() ->
                    ActionConfig("Mark Loaded & Ship") { onShipNow(row) }
                else -> null
            }

            if (shipAction != null || viewBol != null) {
                Spacer(Modifier.height(2.dp))
                ActionRow(primary = shipAction, secondary = viewBol)
            }
        }
    }
}

/**
 * Shows the BOL label with the shipment number when known, otherwise the uppercased fulfillment
 * type; with both null only the label remains, pushed to the start by SpaceBetween.
 */
@Composable
private fun BolEyebrow(shipmentNumber: String?, fulfillmentType: String?) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom,
    ) {
        Text(
            "BOL",
            style = MaterialTheme.typography.labelSmall,
            color = titaniumOnSurfaceVariant,
        )
        when {
            shipmentNumber != null -> Text(
                shipmentNumber,
                style = TextStyle(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFeatureSettings = "tnum",
                ),
                color = titaniumOnSurface,
            )
            fulfillmentType != null -> Text(
                fulfillmentType.uppercase(),
                style = MaterialTheme.typography.labelSmall,
                color = titaniumOnSurfaceVariant,
            )
        }
    }
}

/**
 * One item line: the name takes the leftover width and may wrap, while quantity and unit keep
 * their natural width on the right. IntrinsicSize.Min sizes the row to its tallest child so
 * vertical centring still works when the name wraps.
 */
@Composable
private fun ShippingLineRow(line: ShippingLineDisplay) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            line.name,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                fontFamily = spaceGrotesk,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
            ),
            color = titaniumOnSurface,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                line.quantity,
                style = TextStyle(
                    fontFamily = spaceGrotesk,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.sp,
                    fontFeatureSettings = "tnum",
                ),
                color = titaniumOnSurface,
            )
            // Null or blank unit names are omitted rather than leaving an empty label.
            line.unitName?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it.uppercase(),
                    modifier = Modifier.padding(bottom = 2.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = titaniumOnSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun BlockedMessage(row: SalesShippingQueueRow) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(row.shippingReadiness.message, style = MaterialTheme.typography.bodyMedium, color = titaniumOnSurface)
        // At most three blockers are listed; any beyond that are not shown.
        row.shippingReadiness.blockers.take(3).forEach {
            Text(it, style = MaterialTheme.typography.bodySmall, color = titaniumOnSurfaceVariant)
        }
    }
}

/**
 * Puts the outlined secondary button on the left and the filled primary on the right. With both
 * present, weights 1 and 1.4 split the width left after the 10 dp gap into about 42% and 58%;
 * either button alone fills the row.
 */
@Composable
private fun ActionRow(primary: ActionConfig?, secondary: ActionConfig?) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (secondary != null) {
            OutlinedButton(
                onClick = secondary.onClick,
                modifier = Modifier
                    .weight(1f)
                    .height(64.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = titaniumOnSurface),
                border = BorderStroke(1.5.dp, titaniumOutline),
                contentPadding = PaddingValues(vertical = 20.dp),
            ) {
                Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(secondary.label.uppercase(), style = MaterialTheme.typography.labelLarge)
            }
        }
        if (primary != null) {
            Button(
                onClick = primary.onClick,
                modifier = Modifier
                    .weight(if (secondary != null) 1.4f else 1f)
                    .height(64.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = titaniumPrimary,
                    contentColor = titaniumOnPrimary,
                ),
                contentPadding = PaddingValues(vertical = 20.dp),
            ) {
                Text(primary.label.uppercase(), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/**
 * Colours follow the label and the blocked flag. Ready is detected by matching the exact text
 * queueStatusLabel returns, so changing that string also changes this styling. blocked overrides
 * the text and border colour; the background stays surface because a blocked label is never READY
 * TO SHIP.
 */
@Composable
private fun StatusChip(label: String, blocked: Boolean) {
    val ready = label == "READY TO SHIP"
    val bg = if (ready) titaniumPrimary else titaniumSurface
    val fg = when {
        blocked -> titaniumError
        ready -> titaniumOnPrimary
        else -> titaniumOnSurface
    }
    val border = when {
        blocked -> titaniumError
        ready -> titaniumPrimary
        else -> titaniumOutline
    }
    Box(
        Modifier
            .background(bg)
            .border(1.dp, border)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    ) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = fg)
    }
}

/**
 * missing covers both null and blank, but only null is replaced by the dash; a blank date is
 * rendered as is under the red NO DATE label.
 */
@Composable
private fun ShipDateBlock(scheduledDate: String?) {
    val missing = scheduledDate.isNullOrBlank()
    val labelColor = if (missing) titaniumError else titaniumOnSurfaceVariant
    val dateColor = if (missing) titaniumError else titaniumOnSurface
    Column(horizontalAlignment = Alignment.End) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Icon(
                imageVector = if (missing) Icons.Default.Warning else Icons.Default.Schedule,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = labelColor,
            )
            Text(
                if (missing) "NO DATE" else "SHIPS",
                style = TextStyle(
                    fontFamily = spaceGrotesk,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                ),
                color = labelColor,
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            scheduledDate ?: "—",
            style = TextStyle(
                fontFamily = spaceGrotesk,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
                fontFeatureSettings = "tnum",
            ),
            color = dateColor,
        )
    }
}

/**
 * Confirms shipping an existing draft shipment. busy disables both buttons but not
 * onDismissRequest, so a back press or outside tap still dismisses the dialog.
 */
@Composable
private fun ConfirmShipDialog(
    order: SalesShippingQueueRow,
    shipment: SalesShipment,
    busy: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !busy) { Text("Mark Loaded & Ship") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) { Text("Cancel") }
        },
        title = { Text("Mark Loaded & Ship?") },
        text = {
            Text(
                "${shipment.shipmentNumber} for ${order.customerName ?: order.orderNumber} will be marked loaded and shipped.",
                color = titaniumOnSurface,
            )
        },
        shape = RectangleShape,
        containerColor = titaniumContainerLow,
    )
}

/**
 * Confirms the no-draft path, where onConfirm asks the view model to create a load and ship it in
 * one call; otherwise it behaves like ConfirmShipDialog.
 */
@Composable
private fun ConfirmShipNowDialog(
    order: SalesShippingQueueRow,
    busy: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !busy) { Text("Create Load & Ship") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) { Text("Cancel") }
        },
        title = { Text("Create a load for this order and ship it?") },
        text = {
            Text(
                "A shipment will be prepared for ${order.customerName ?: order.orderNumber} and marked shipped.",
                color = titaniumOnSurface,
            )
        },
        shape = RectangleShape,
        containerColor = titaniumContainerLow,
    )
}

/**
 * The no-op onDismissRequest keeps the dialog up until the action changes, and the empty
 * confirmButton fills AlertDialog's required slot.
 */
@Composable
private fun LoadingDialog() {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {},
        text = { CircularProgressIndicator() },
        shape = RectangleShape,
        containerColor = titaniumContainerLow,
    )
}

// Prefers the active (or recommended) draft shipment, otherwise the first draft.
private fun activeDraftShipment(order: SalesShippingQueueRow): SalesShipment? {
    // Example: if activeDraftShipmentId names a shipment that is already shipped, the first search
    // fails and the first draft in list order is used. recommendedShipmentId is consulted only
    // when activeDraftShipmentId is null.
    val activeId = order.activeDraftShipmentId ?: order.recommendedShipmentId
    return order.shipments.firstOrNull { it.id == activeId && it.status == "draft" }
        ?: order.shipments.firstOrNull { it.status == "draft" }
}

/**
 * blocked wins over everything else. Otherwise a draft or a ready state yields READY TO SHIP, and
 * the fallback turns the raw state into a label, e.g. "on_hold" becomes "ON HOLD".
 */
private fun queueStatusLabel(
    order: SalesShippingQueueRow,
    activeDraft: SalesShipment?,
    blocked: Boolean,
): String = when {
    blocked -> "BLOCKED"
    activeDraft != null || order.shippingReadiness.state == "ready" -> "READY TO SHIP"
    else -> order.shippingReadiness.state.replace("_", " ").uppercase()
}

private fun shippableOrderLines(order: SalesShippingQueueRow): List<SalesOrderLine> = order.lines
    .sortedBy { it.sortOrder }
    .filter { (shipQuantity(it).toDoubleOrNull() ?: 0.0) > 0.0 }

/**
 * Uses unplannedRemainingQuantity when it parses above zero, else remainingQuantity, else "0".
 * Example: unplanned "0" with remaining "3.5" gives "3.5". The chosen string is returned
 * unchanged, so "2.50" is displayed as "2.50".
 */
private fun shipQuantity(line: SalesOrderLine): String = line.unplannedRemainingQuantity
    .takeIf { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
    ?: line.remainingQuantity.takeIf { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
    ?: "0"

/** A labelled card action. */
private data class ActionConfig(val label: String, val onClick: () -> Unit)

/**
 * Top bar with only a title and the shared container colour; it has no navigation icon or actions.
 */
@Composable
private fun ScaffoldTopBar(title: String) {
    TopAppBar(
        title = { Text(title, style = MaterialTheme.typography.titleMedium, color = titaniumOnSurface) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = titaniumContainerLow),
    )
}

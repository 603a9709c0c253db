/*
 * Shows one loaded purchase order and lets the user receive it. PurchaseOrderDetailScreen collects
 * two flows from the view model: uiState chooses a loading, error or content body, and
 * receiveState drives the receive dialog, the bottom button's spinner and snackbar feedback. The
 * content composables only read the loaded order: a header, optional notes, then line cards sorted
 * by sortOrder, each with a three-cell quantity grid. Receiving follows a set order: the action
 * bar opens the dialog, the dialog submits through viewModel::receive, and an effect on
 * receiveState reacts to the result and then calls clearReceiveState.
 */
package com.qualevia.app.purchasing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.qualevia.app.core.ui.theme.titaniumContainer
import com.qualevia.app.core.ui.theme.titaniumContainerLow
import com.qualevia.app.core.ui.theme.titaniumOnPrimary
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface
import com.qualevia.app.core.util.formatPrice

@Composable
fun PurchaseOrderDetailScreen(
    onNavigateBack: () -> Unit,
    viewModel: PurchaseOrderDetailViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so flow values emitted in the
    // background are only picked up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val receiveState by viewModel.receiveState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember keeps this flag only while the composable stays in composition; it is not
    // restored after a configuration change, so the dialog closes then.
    var showReceiveDialog by remember { mutableStateOf(false) }

    // Keyed on receiveState, so the block restarts on every change; if the state changes while a
    // snackbar is up, the running coroutine is cancelled and that snackbar is dismissed.
    // showSnackbar suspends until the snackbar goes away, so clearReceiveState runs only after the
    // message has been seen, and resetting the state stops the same result from being shown twice.
    LaunchedEffect(receiveState) {
        when (val state = receiveState) {
            is ReceivePurchaseOrderState.Success -> {
                // The dialog is closed only on success; on error it stays open with its input so
                // the user can submit again.
                showReceiveDialog = false
                snackbarHostState.showSnackbar("Purchase order received")
                viewModel.clearReceiveState()
            }
            is ReceivePurchaseOrderState.Error -> {
                snackbarHostState.showSnackbar(state.message)
                viewModel.clearReceiveState()
            }
            else -> {}
        }
    }

    // The safe cast yields null while loading or on error, which hides the dialog;
    // showReceiveDialog itself stays true, so the dialog comes back if uiState returns to Success.
    val order = (uiState as? PurchaseOrderDetailUiState.Success)?.order
    if (showReceiveDialog && order != null) {
        // isSubmitting follows the Loading state; dismissing also clears the receive state so an
        // old result does not fire the effect later.
        ReceivePurchaseOrderDialog(
            order = order,
            isSubmitting = receiveState is ReceivePurchaseOrderState.Loading,
            onDismiss = {
                showReceiveDialog = false
                viewModel.clearReceiveState()
            },
            onSubmit = viewModel::receive,
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { PurchaseOrderDetailTitle() },
                navigationIcon = {
                    PurchaseOrderBackButton(onNavigateBack = onNavigateBack)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = titaniumContainerLow,
                    scrolledContainerColor = titaniumContainerLow,
                ),
            )
        },
        bottomBar = {
            if (uiState is PurchaseOrderDetailUiState.Success) {
                // uiState is a delegated property, which Kotlin cannot smart cast, so the cast is
                // repeated here after the is check.
                val loadedOrder = (uiState as PurchaseOrderDetailUiState.Success).order
                // The status check decides whether the bar appears at all; without the bar there
                // is no way to set showReceiveDialog.
                if (canReceivePurchaseOrder(loadedOrder.status)) {
                    ReceiveActionBar(
                        isLoading = receiveState is ReceivePurchaseOrderState.Loading,
                        onReceive = { showReceiveDialog = true },
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = titaniumBackground,
    ) { paddingValues ->
        when (val state = uiState) {
            is PurchaseOrderDetailUiState.Loading -> {
                // Scaffold padding keeps the loading indicator clear of the top bar and any bottom
                // bar.
                Box(Modifier.fillMaxSize().padding(paddingValues)) {
                    LoadingScreen()
                }
            }

            is PurchaseOrderDetailUiState.Error -> {
                Box(Modifier.fillMaxSize().padding(paddingValues)) {
                    // Retry calls refresh on the view model; the new result arrives through
                    // uiState.
                    ErrorScreen(
                        message = state.message,
                        onRetry = viewModel::refresh,
                    )
                }
            }

            is PurchaseOrderDetailUiState.Success -> {
                // Only the Success branch builds the scrolling content, and it applies the
                // Scaffold insets through its modifier parameter.
                PurchaseOrderDetailContent(
                    order = state.order,
                    modifier = Modifier.padding(paddingValues),
                )
            }
        }
    }
}

@Composable
fun PurchaseOrderDetailContent(
    order: PurchaseOrderDetail,
    modifier: Modifier = Modifier,
) {
    // Padding comes from the caller's modifier before fillMaxSize and background, so the
    // background and scroll area sit inside the Scaffold insets.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(titaniumBackground)
            .verticalScroll(rememberScrollState()),
    ) {
        PurchaseOrderHero(detail = order)

        // Null or blank notes skip both the spacer and the text, so no empty gap is left above the
        // lines header.
        if (!order.notes.isNullOrBlank()) {
            Spacer(Modifier.height(20.dp))
            Text(
                text = order.notes,
                modifier = Modifier.padding(horizontal = 20.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = titaniumOnSurface,
            )
        }

        Spacer(Modifier.height(24.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "LINES",
                style = MaterialTheme.typography.labelMedium,
                color = titaniumOnSurfaceVariant,
            )
            // Counts every line in the order, including ones already fully received.
            Text(
                text = order.lines.size.toString(),
                style = MaterialTheme.typography.labelMedium,
                color = titaniumOnSurfaceVariant,
            )
        }

        Spacer(Modifier.height(12.dp))
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // sortedBy is a stable sort, so lines with equal sortOrder keep their list order; a
            // new sorted list is built on each recomposition.
            order.lines.sortedBy { it.sortOrder }.forEach { line ->
                PurchaseOrderLineCard(line = line)
            }
        }

        Spacer(Modifier.height(28.dp))
    }
}

@Composable
private fun PurchaseOrderHero(detail: PurchaseOrderDetail) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight gives the names all width the badge does not use, so long supplier names wrap
            // instead of pushing the status badge out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = detail.supplierName,
                    style = MaterialTheme.typography.headlineMedium,
                    color = titaniumOnSurface,
                )
                Text(
                    text = detail.orderNumber,
                    style = DetailMonoTextStyle,
                    color = titaniumOnSurfaceVariant,
                )
            }
            StatusBadge(status = detail.status)
        }

        Column {
            Text(
                text = "EXPECTED",
                style = MaterialTheme.typography.labelSmall,
                color = titaniumOnSurfaceVariant,
            )
            Spacer(Modifier.height(2.dp))
            // The date string is shown as given, with no formatting; null shows the fallback text
            // instead.
            Text(
                text = detail.expectedDate ?: "No expected date",
                style = DetailMetricTextStyle,
                color = titaniumPrimary,
            )
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = titaniumOutline,
        )
    }
}

@Composable
private fun PurchaseOrderLineCard(line: PurchaseOrderLine) {
    // Modifier order matters: background and border cover the whole card, and the padding after
    // them insets only the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = line.itemName,
            style = MaterialTheme.typography.titleMedium,
            color = titaniumOnSurface,
        )
        // A null or blank SKU shows nothing, so the card does not carry an empty text row.
        line.itemSku?.takeIf { it.isNotBlank() }?.let { sku ->
            Text(
                text = sku,
                style = DetailMonoSmallTextStyle,
                color = titaniumOnSurfaceVariant,
            )
        }

        QuantityGrid(line = line)

        // The divider and the unit cost row appear only when unitCost holds text; formatPrice
        // receives the raw string.
        if (!line.unitCost.isNullOrBlank()) {
            HorizontalDivider(
                thickness = 1.dp,
                color = titaniumOutline,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "Unit cost",
                    style = MaterialTheme.typography.labelSmall,
                    color = titaniumOnSurfaceVariant,
                )
                Text(
                    text = formatPrice(line.unitCost),
                    style = MaterialTheme.typography.bodyMedium,
                    color = titaniumOnSurface,
                )
            }
        }
    }
}

@Composable
private fun QuantityGrid(line: PurchaseOrderLine) {
    // Equal weights split the width left after the two 10dp gaps; for example, a 300dp row gives
    // each cell (300 − 20) / 3, about 93.3dp.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Quantities are strings shown verbatim; the third cell uses remainingDisplay rather than
        // working out ordered minus received here.
        QuantityCell(
            label = "ORDERED",
            value = line.quantityOrdered,
            unit = line.unitDisplay,
            modifier = Modifier.weight(1f),
        )
        QuantityCell(
            label = "RECEIVED",
            value = line.quantityReceived,
            unit = line.unitDisplay,
            modifier = Modifier.weight(1f),
        )
        QuantityCell(
            label = "REMAINING",
            value = line.remainingDisplay,
            unit = line.unitDisplay,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun QuantityCell(
    label: String,
    value: String,
    unit: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(titaniumContainer)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = titaniumOnSurfaceVariant,
        )
        Text(
            text = value,
            style = DetailCellValueTextStyle,
            color = titaniumOnSurface,
        )
        // The unit label is skipped when blank, so cells in one row can differ in height; the row
        // aligns them to the top.
        if (unit.isNotBlank()) {
            Text(
                text = unit,
                style = MaterialTheme.typography.labelSmall,
                color = titaniumOnSurfaceVariant,
            )
        }
    }
}

@Composable
private fun ReceiveActionBar(
    isLoading: Boolean,
    onReceive: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface),
    ) {
        HorizontalDivider(
            thickness = 1.dp,
            color = titaniumOutline,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            // With a fixed 64dp height and 20dp vertical content padding, 24dp is left for
            // content, which matches the 24dp spinner. Disabling the button while loading stops
            // the dialog being reopened during a submit.
            Button(
                onClick = onReceive,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                enabled = !isLoading,
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = titaniumPrimary,
                    contentColor = titaniumOnPrimary,
                    disabledContainerColor = titaniumContainer,
                    disabledContentColor = titaniumOnSurfaceVariant,
                ),
                contentPadding = PaddingValues(vertical = 20.dp),
            ) {
                // The spinner replaces the label rather than sitting beside it, so the button
                // keeps its size while loading.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = titaniumOnPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = "RECEIVE",
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

/**
 * The tnum feature asks the font for equal-width digits, so numbers of the same length line up and
 * keep their width as digits change.
 */
private val DetailMetricTextStyle = TextStyle(
    fontFamily = spaceGrotesk,
    fontWeight = FontWeight.Bold,
    fontSize = 24.sp,
    fontFeatureSettings = "tnum",
)

/**
 * Same tabular setup as the metric style, at a smaller size for the quantity cells.
 */
private val DetailCellValueTextStyle = TextStyle(
    fontFamily = spaceGrotesk,
    fontWeight = FontWeight.Bold,
    fontSize = 17.sp,
    fontFeatureSettings = "tnum",
)

/**
 * Monospace gives order numbers a fixed character width, which makes them easier to read and
 * compare.
 */
private val DetailMonoTextStyle = TextStyle(
    fontFamily = FontFamily.Monospace,
    fontSize = 12.sp,
)

/**
 * One point smaller than the order number style, for SKUs inside line cards.
 */
private val DetailMonoSmallTextStyle = TextStyle(
    fontFamily = FontFamily.Monospace,
    fontSize = 11.sp,
)

@Composable
private fun PurchaseOrderDetailTitle() {
    // The title is fixed text and does not depend on the loaded order.
    Text("Purchase order", style = MaterialTheme.typography.titleMedium, color = titaniumOnSurface)
}

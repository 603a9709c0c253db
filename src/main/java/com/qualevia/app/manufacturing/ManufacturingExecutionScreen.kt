/*
 * Shows one manufacturing order while it is being made and drives each step through
 * ManufacturingExecutionViewModel: picking ingredients, starting and completing batches, recording
 * output and completing the order. uiState carries loading, error or the order detail. action
 * carries the busy flag, inline errors and which dialog is shown. Buttons only call view-model
 * methods and change no local state, so what appears next depends on the detail and action those
 * methods emit. The order is refreshed each time the screen resumes. A completion hand-off dialog
 * can lead to the shipping queue or back to the order detail.
 */
package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.inventory.InventoryDisposition
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumError
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManufacturingExecutionScreen(
    onNavigateBack: () -> Unit,
    onNavigateToDetail: () -> Unit,
    onNavigateToShippingQueue: () -> Unit,
    viewModel: ManufacturingExecutionViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val action by viewModel.action.collectAsStateWithLifecycle()

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner. ON_RESUME calls refresh, including when the screen first
    // resumes, so data changed elsewhere is reloaded on return.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Null until the first Success, so the title and dialogs must cope with a missing detail.
    val detail = (uiState as? ExecutionUiState.Success)?.detail
    // Dialogs sit outside the Scaffold and are chosen by action, so one can show over any uiState.
    ExecutionDialogs(action, detail, viewModel, onNavigateToDetail, onNavigateToShippingQueue)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(detail?.orderNumber ?: "Execution", style = MaterialTheme.typography.titleMedium) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        containerColor = titaniumBackground,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Retry calls load, while resuming calls refresh.
            when (val state = uiState) {
                is ExecutionUiState.Loading -> LoadingScreen()
                is ExecutionUiState.Error -> ErrorScreen(state.message, onRetry = viewModel::load)
                is ExecutionUiState.Success -> ExecutionContent(state.detail, action, viewModel)
            }
        }
    }
}

@Composable
private fun ExecutionContent(detail: ExecutionDetail, action: ExecutionAction, viewModel: ManufacturingExecutionViewModel) {
    // While Busy every action button is disabled, so this screen starts only one request at a
    // time.
    val busy = action is ExecutionAction.Busy
    // Any status other than these two counts as open, and only open orders get the pick, output
    // and complete controls.
    val open = detail.status != "completed" && detail.status != "cancelled"
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(detail.productName, color = titaniumOnSurface, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
            StatusBadge(detail.status)
        }
        // A missing actualQuantity shows as 0, for example "Output 0 / 100 kg".
        Text(
            "Output ${detail.actualQuantity ?: "0"} / ${detail.plannedQuantity} ${detail.unitName}",
            color = titaniumOnSurfaceVariant,
        )
        (action as? ExecutionAction.Error)?.let {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(it.message, color = titaniumError, modifier = Modifier.weight(1f))
                TextButton(onClick = viewModel::clearAction) { Text("Dismiss") }
            }
        }
        // Formatted the same way as StatusBadge: underscores become spaces, then upper case.
        Text("INGREDIENTS · ${detail.pickProgressStatus.replace('_', ' ').uppercase()}", color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // sortedBy returns a new list, so the order is for display only.
        detail.ingredients.sortedBy { it.sortOrder }.forEach { ingredient ->
            ExecutionCard(
                title = ingredient.itemName,
                subtitle = "Picked ${ingredient.pickedQuantity} / ${ingredient.plannedQuantity} ${ingredient.unitName}",
                status = ingredient.pickStatus,
            ) {
                // Pick is offered only on open orders, and for any pickStatus except "picked".
                if (open && ingredient.pickStatus != "picked") {
                    OutlinedButton(onClick = { viewModel.pickIngredient(ingredient.id) }, enabled = !busy) {
                        Text("Pick ${ingredient.itemName}")
                    }
                }
            }
        }
        // Batch mode shows per-batch controls and hides Complete order below; other modes do the
        // reverse.
        if (detail.manufacturingMode == "batch") {
            Text("BATCHES", color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            detail.batches.forEach { batch ->
                ExecutionCard(
                    title = "Batch ${batch.batchNumber}",
                    subtitle = "Output ${batch.actualQuantity ?: "0"} / ${batch.plannedQuantity} ${detail.unitName}",
                    status = batch.status,
                ) {
                    // pending gives Start and in_progress gives Complete; any other status shows
                    // no button.
                    when (batch.status) {
                        "pending" -> OutlinedButton(onClick = { viewModel.startBatch(batch.id) }, enabled = !busy) {
                            Text("Start batch ${batch.batchNumber}")
                        }
                        "in_progress" -> OutlinedButton(onClick = { viewModel.completeBatch(batch.id, null) }, enabled = !busy) {
                            Text("Complete batch ${batch.batchNumber}")
                        }
                    }
                }
            }
        }
        if (open) {
            // The dialog itself comes from ExecutionDialogs once action becomes OutputDialog.
            OutlinedButton(onClick = viewModel::requestOutput, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                Text("Record output")
            }
            if (detail.manufacturingMode != "batch") {
                // Enabled only when not busy and the detail's canComplete is true.
                Button(
                    onClick = { viewModel.completeDiscrete(null) },
                    enabled = !busy && detail.canComplete,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Complete order") }
            }
        }
    }
}

/**
 * Used for both ingredients and batches. The action slot sits under the subtitle and may draw
 * nothing.
 */
@Composable
private fun ExecutionCard(title: String, subtitle: String, status: String, action: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = titaniumOnSurface, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            StatusBadge(status)
        }
        Text(subtitle, color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        action()
    }
}

@Composable
private fun ExecutionDialogs(
    action: ExecutionAction,
    detail: ExecutionDetail?,
    viewModel: ManufacturingExecutionViewModel,
    onNavigateToDetail: () -> Unit,
    onNavigateToShippingQueue: () -> Unit,
) {
    // Any other action draws nothing here. In the shortage dialog clearAction runs before the
    // override, but action.ingredientId was captured by this branch, so the id survives the clear.
    when (action) {
        is ExecutionAction.PickRequirementConfirmation -> ShortageDialog(
            shortage = action.shortage,
            confirmLabel = "Pick anyway",
            dismissLabel = "Cancel",
            onConfirm = {
                viewModel.clearAction()
                viewModel.confirmPickRequirementOverride(action.ingredientId)
            },
            onDismiss = viewModel::clearAction,
        )
        is ExecutionAction.OutputDialog -> OutputDialog(
            unitName = detail?.unitName.orEmpty(),
            batchId = detail?.batches?.firstOrNull { it.status == "in_progress" }?.id,
            viewModel = viewModel,
        )
        is ExecutionAction.CompletionHandoff -> AlertDialog(
            onDismissRequest = viewModel::clearAction,
            title = { Text("Order completed") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // orEmpty turns a null customerName into nothing after the dot.
                    Text("${action.salesOrder.orderNumber} · ${action.salesOrder.customerName.orEmpty()}")
                    Text("Open manufacturing orders: ${action.openManufacturingOrders.size}")
                    // A null draft shipment prints "none".
                    Text("Draft shipment: ${action.activeDraftShipment?.shipmentNumber ?: "none"}")
                    Text("Shipments shipped: ${action.shippedShipmentCount}")
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.clearAction()
                    onNavigateToShippingQueue()
                }) { Text("Go to shipping") }
            },
            dismissButton = {
                TextButton(onClick = {
                    viewModel.clearAction()
                    onNavigateToDetail()
                }) { Text("View order") }
            },
        )
        else -> Unit
    }
}

/** Quantity, disposition and notes for an output; in batch mode it goes to the running batch. */
@Composable
private fun OutputDialog(unitName: String, batchId: String?, viewModel: ManufacturingExecutionViewModel) {
    // rememberSaveable keeps the typed values across configuration changes. They still reset when
    // the dialog leaves composition, so each opening starts blank with Available selected. batchId
    // is the first in_progress batch, and null for non-batch orders, when no batch is running, or
    // before the detail loads.
    var quantity by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }
    var disposition by rememberSaveable { mutableStateOf(InventoryDisposition.Available) }
    // Valid only for a positive number: "2.5" passes, while "0", "-1" and "abc" fail (the last
    // parses to null).
    val valid = quantity.toBigDecimalOrNull()?.signum() == 1
    AlertDialog(
        onDismissRequest = viewModel::clearAction,
        title = { Text("Record output") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = quantity,
                    onValueChange = { quantity = it },
                    label = { Text("Quantity") },
                    suffix = { Text(unitName) },
                    singleLine = true,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // One chip per enum entry, in declaration order; tapping one simply replaces
                    // disposition.
                    InventoryDisposition.entries.forEach { option ->
                        FilterChip(selected = option == disposition, onClick = { disposition = option }, label = { Text(option.label) })
                    }
                }
                OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("Output notes") })
                // Both buttons pass the raw quantity string, not a parsed number, and both use the
                // same valid check.
                TextButton(
                    onClick = { viewModel.recordOutputAndComplete(quantity, disposition, batchId) },
                    enabled = valid,
                ) { Text("Record and complete") }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { viewModel.recordOutput(quantity, disposition, notes.ifBlank { null }, batchId) },
                enabled = valid,
            ) { Text("Record") }
        },
        dismissButton = { TextButton(onClick = viewModel::clearAction) { Text("Cancel") } },
    )
}

/*
 * Lays out the new manufacturing order form. Every value and change lives in
 * CreateManufacturingOrderViewModel: the screen reads its form, status and sheet flows and writes
 * through its update, open, select and submit methods. status drives the shortage dialog, the
 * error line and the submit spinner, and on Success it triggers navigation to the new order. sheet
 * chooses which bottom sheet is open: a product, ingredient or sales-order picker, each listing a
 * view-model flow, or a notes editor. Picker fields are clickable boxes that only open a sheet,
 * while quantity and date are typed in directly.
 */
package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumError
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateManufacturingOrderScreen(
    onNavigateBack: () -> Unit,
    onNavigateToOrderDetail: (String) -> Unit,
    viewModel: CreateManufacturingOrderViewModel = hiltViewModel(),
) {
    val form by viewModel.form.collectAsStateWithLifecycle()
    val status by viewModel.status.collectAsStateWithLifecycle()
    val sheet by viewModel.sheet.collectAsStateWithLifecycle()

    // Keyed on status, so the effect runs again on every status change and navigates only when the
    // new value is Success. An unchanged Success across recompositions fires only once.
    LaunchedEffect(status) {
        (status as? CreateMoStatus.Success)?.let { onNavigateToOrderDetail(it.orderId) }
    }

    (status as? CreateMoStatus.ShortageConfirmation)?.let { confirmation ->
        ShortageDialog(
            shortage = confirmation.shortage,
            confirmLabel = "Create anyway",
            dismissLabel = "Back",
            onConfirm = { viewModel.confirmShortage() },
            onDismiss = viewModel::clearStatus,
        )
    }

    // Any sheet other than None opens the modal. Swiping or tapping outside calls closeSheet, so
    // the flow and the visible sheet stay in step.
    if (sheet != PickerSheetState.None) {
        ModalBottomSheet(onDismissRequest = { viewModel.closeSheet() }) {
            // form is passed in so that the notes editor edits the same value the NOTES field
            // displays.
            PickerSheetContent(sheet, form, viewModel)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("New Manufacturing Order", style = MaterialTheme.typography.titleMedium) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        containerColor = titaniumBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A null productName means no product is chosen yet, so the placeholder is shown.
            PickerField("PRODUCT", form.productName ?: "Select product") { viewModel.openProductPicker() }
            // The text always goes to updatePlannedQuantity and is labelled Batches for batch
            // products. For those, the expected output is shown underneath once the view model
            // supplies it. Example: expectedOutput "120" with no unit gives "Output 120 ", which
            // trim turns into "Output 120".
            OutlinedTextField(
                value = form.plannedQuantity,
                onValueChange = viewModel::updatePlannedQuantity,
                label = { Text(if (form.isBatchProduct) "Batches" else "Planned quantity") },
                supportingText = form.expectedOutput?.takeIf { form.isBatchProduct }?.let { output ->
                    { Text("Output $output ${form.productUnit.orEmpty()}".trim()) }
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // There is no date picker or special keyboard; the raw string goes to
            // updatePlannedDate.
            OutlinedTextField(
                value = form.plannedDate,
                onValueChange = viewModel::updatePlannedDate,
                label = { Text("Planned date") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // weight(1f) lets the picker fill the row and leaves room for Clear, which appears
            // only while a sales order is linked.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    PickerField("SALES ORDER", form.salesOrderNumber ?: "Link sales order") { viewModel.openSalesOrderPicker() }
                }
                if (form.salesOrderId != null) {
                    TextButton(onClick = viewModel::clearSalesOrder) { Text("Clear") }
                }
            }
            Text("INGREDIENTS", color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            // Both callbacks identify the row by itemId, so editing or removing targets the item,
            // not the row's position.
            form.ingredients.forEach { row ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // suffix is null when the ingredient has no unit, so no suffix slot is drawn.
                    OutlinedTextField(
                        value = row.quantityPerUnit,
                        onValueChange = { viewModel.updateIngredientQuantity(row.itemId, it) },
                        label = { Text(row.itemName) },
                        suffix = row.unit?.let { unit -> { Text(unit) } },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { viewModel.removeIngredient(row.itemId) }) {
                        Icon(Icons.Filled.Close, contentDescription = "Remove ${row.itemName}")
                    }
                }
            }
            // Opens the Ingredient sheet; choosing an entry there calls addIngredient.
            OutlinedButton(onClick = viewModel::openIngredientPicker) { Text("Add ingredient") }
            // Notes are edited in the Notes sheet, not inline. Blank notes show the placeholder.
            PickerField("NOTES", form.notes.ifBlank { "Add notes" }) { viewModel.openNotes() }
            (status as? CreateMoStatus.Error)?.let {
                // Shown only while status is Error; the next status change removes it.
                Text(it.message, color = titaniumError, style = MaterialTheme.typography.bodyMedium)
            }
            // Disabled and showing a spinner while Submitting, so this button cannot send a second
            // submit.
            Button(
                onClick = { viewModel.submit() },
                enabled = status !is CreateMoStatus.Submitting,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (status is CreateMoStatus.Submitting) CircularProgressIndicator() else Text("Create order")
            }
        }
    }
}

@Composable
private fun PickerField(label: String, value: String, onClick: () -> Unit) {
    // clickable comes after background and border but before padding, so the whole bordered box,
    // padding included, takes the tap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.dp, titaniumOutline)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(label, color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Text(value, color = titaniumOnSurface, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun PickerSheetContent(sheet: PickerSheetState, form: CreateMoFormState, viewModel: CreateManufacturingOrderViewModel) {
    val products by viewModel.products.collectAsStateWithLifecycle()
    val materials by viewModel.materials.collectAsStateWithLifecycle()
    val salesOrders by viewModel.salesOrders.collectAsStateWithLifecycle()
    // The three list flows are collected here, which happens only while a sheet is open.
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (sheet) {
            PickerSheetState.Product -> SheetList("Select product", products) { product ->
                SheetRow(product.name, listOfNotNull(product.sku, product.manufacturingMode).joinToString(" · ")) {
                    viewModel.selectProduct(product)
                }
            }
            PickerSheetState.Ingredient -> SheetList("Add ingredient", materials) { item ->
                SheetRow(item.name, item.sku.orEmpty()) { viewModel.addIngredient(item) }
            }
            PickerSheetState.SalesOrder -> SheetList("Link sales order", salesOrders) { order ->
                SheetRow(order.orderNumber, order.customerName.orEmpty()) { viewModel.selectSalesOrder(order) }
            }
            // Each edit goes through updateNotes at once; Done only closes the sheet.
            PickerSheetState.Notes -> {
                OutlinedTextField(
                    value = form.notes,
                    onValueChange = viewModel::updateNotes,
                    label = { Text("Notes") },
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(onClick = viewModel::closeSheet) { Text("Done") }
            }
            // Listed so the when covers every state; the caller never opens a sheet for None.
            PickerSheetState.None -> Unit
        }
    }
}

@Composable
private fun <T> SheetList(title: String, entries: List<T>, row: @Composable (T) -> Unit) {
    Text(title, style = MaterialTheme.typography.titleMedium)
    // An empty list shows a short note instead of an empty LazyColumn.
    if (entries.isEmpty()) {
        Text("Nothing to choose yet", color = titaniumOnSurfaceVariant)
    } else {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(entries) { row(it) }
        }
    }
}

@Composable
private fun SheetRow(title: String, subtitle: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.dp, titaniumOutline)
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Text(title, color = titaniumOnSurface, style = MaterialTheme.typography.bodyLarge)
        // An empty subtitle is skipped, so such rows take a single line.
        if (subtitle.isNotEmpty()) Text(subtitle, color = titaniumOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

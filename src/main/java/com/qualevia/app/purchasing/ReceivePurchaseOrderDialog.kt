/*
 * Collects a goods receipt for one purchase order: each order line gets a quantity text field and
 * a disposition choice, and on confirm every line becomes a ReceivePurchaseOrderInput handed to
 * onSubmit. ReceivePurchaseOrderDialog owns all editable state in two maps keyed by line id.
 * ReceiveLineInputRow and DispositionButton hold no state and report edits back through callbacks.
 * The Receive button is enabled only while not submitting and once at least one line has a
 * quantity.
 */
package com.qualevia.app.purchasing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.qualevia.app.core.inventory.InventoryDisposition
import com.qualevia.app.core.inventory.receivableDispositions
import com.qualevia.app.core.ui.theme.titaniumContainer
import com.qualevia.app.core.ui.theme.titaniumContainerLow
import com.qualevia.app.core.ui.theme.titaniumOnPrimary
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumOutlineVariant
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface

/**
 * Quantities stay as the raw filtered text and are never parsed here. The submitted list holds one
 * entry per order line, including lines left blank, which are sent with an empty quantity string.
 */
@Composable
fun ReceivePurchaseOrderDialog(
    order: PurchaseOrderDetail,
    isSubmitting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (List<ReceivePurchaseOrderInput>) -> Unit,
) {
    // Keyed on order id and updatedAt, so a refreshed order (for example after a partial receipt)
    // makes remember build a new, empty map and drops what was typed. A line with no entry reads
    // as blank text.
    val quantities = remember(order.id, order.updatedAt) { mutableStateMapOf<String, String>() }
    // Only lines whose disposition was clicked get an entry. Every other line falls back to
    // Available both when drawn and when submitted, so the default shown is the default sent.
    val dispositions = remember(order.id, order.updatedAt) { mutableStateMapOf<String, InventoryDisposition>() }
    // Reads the state maps during composition, so it is recomputed as the user types. Any
    // non-blank text counts, even a lone "." such as the filter in onValue allows.
    val hasEnteredQuantity = order.lines.any { quantities[it.id].orEmpty().isNotBlank() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Receive ${order.orderNumber}", style = MaterialTheme.typography.titleMedium, color = titaniumOnSurface) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Rows are drawn in sortOrder, but the submit callback maps order.lines in their
                // given order. The submitted list therefore follows order.lines, not the on-screen
                // order.
                order.lines.sortedBy { it.sortOrder }.forEach { line ->
                    ReceiveLineInputRow(
                        line = line,
                        value = quantities[line.id].orEmpty(),
                        disposition = dispositions[line.id] ?: InventoryDisposition.Available,
                        // Keep only digits and decimal points
                        onValue = { value -> quantities[line.id] = value.filter { it.isDigit() || it == '.' } },
                        onDisposition = { dispositions[line.id] = it },
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !isSubmitting && hasEnteredQuantity,
                onClick = {
                    onSubmit(
                        order.lines.map { line ->
                            ReceivePurchaseOrderInput(
                                lineId = line.id,
                                quantityReceived = quantities[line.id].orEmpty(),
                                disposition = dispositions[line.id] ?: InventoryDisposition.Available,
                            )
                        },
                    )
                },
            ) { Text("Receive") }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isSubmitting) { Text("Cancel") } },
        containerColor = titaniumContainerLow,
    )
}

/**
 * Draws one order line: its identity, what remains to receive, the quantity field and the
 * disposition choices. Every value comes from the parent and every edit goes back through onValue
 * or onDisposition.
 */
@Composable
private fun ReceiveLineInputRow(
    line: PurchaseOrderLine,
    value: String,
    disposition: InventoryDisposition,
    onValue: (String) -> Unit,
    onDisposition: (InventoryDisposition) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.dp, titaniumOutline)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Tight spacing groups name, SKU and remaining amount as one header above the inputs.
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(line.itemName, style = MaterialTheme.typography.bodyMedium, color = titaniumOnSurface)
            // The SKU line is shown only when the SKU is non-null and non-blank, and it is set in
            // a monospace font.
            line.itemSku?.takeIf { it.isNotBlank() }?.let { sku ->
                Text(sku, style = TextStyle(fontFamily = FontFamily.Monospace), color = titaniumOnSurfaceVariant)
            }
            // trim drops the trailing space when unitDisplay is empty, so "Remaining: 5 " becomes
            // "Remaining: 5".
            Text(
                text = "Remaining: ${line.remainingDisplay} ${line.unitDisplay}".trim(),
                style = MaterialTheme.typography.bodySmall,
                color = titaniumOnSurfaceVariant,
            )
        }
        // The decimal keyboard only suggests input, because the parent's onValue filter decides
        // what is kept; "1.2.3" still passes that filter. The test tag includes the line id so
        // each line's field can be found separately.
        OutlinedTextField(
            value = value,
            onValueChange = onValue,
            label = { Text("Qty received now") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine  = true,
            modifier = Modifier.fillMaxWidth().testTag("receive-qty-${line.id}"),
            colors = TextFieldDefaults.colors(
                focusedTextColor = titaniumOnSurface,
                unfocusedTextColor = titaniumOnSurface,
                focusedContainerColor = titaniumContainer,
                unfocusedContainerColor = titaniumContainer,
                cursorColor = titaniumPrimary,
                focusedIndicatorColor = titaniumPrimary,
                unfocusedIndicatorColor = titaniumOutlineVariant,
            ),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One button per entry in receivableDispositions, each weighted 1f so they share the
            // row width equally. The button that equals the current disposition is drawn as
            // selected.
            receivableDispositions.forEach { option ->
                DispositionButton(
                    option = option,
                    selected = disposition == option,
                    onClick = { onDisposition(option) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        // The extra notice appears only for the Blocked disposition and goes away as soon as
        // another option is chosen.
        if (disposition == InventoryDisposition.Blocked) {
            Text(
                text = "BLOCKED: unavailable for use",
                modifier = Modifier
                    .background(titaniumContainer)
                    .border(1.dp, titaniumOutline)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                style = MaterialTheme.typography.labelSmall,
                color = titaniumOnSurface,
            )
        }
    }
}

/**
 * A selected option is a filled Button in the primary colours, and an unselected one is an
 * OutlinedButton. Both use the same rectangle shape and the same uppercase label, so only the fill
 * shows the selection.
 */
@Composable
private fun DispositionButton(
    option: InventoryDisposition,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (selected) {
        Button(
            onClick = onClick,
            modifier = modifier,
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(containerColor = titaniumPrimary, contentColor = titaniumOnPrimary),
        ) { Text(option.label.uppercase(), style = MaterialTheme.typography.labelSmall) }
    } else {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            shape = RectangleShape,
            colors = ButtonDefaults.outlinedButtonColors(contentColor = titaniumOnSurface),
        ) { Text(option.label.uppercase(), style = MaterialTheme.typography.labelSmall) }
    }
}

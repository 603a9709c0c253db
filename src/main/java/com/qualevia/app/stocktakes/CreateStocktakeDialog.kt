/*
 * Shows a dialog for creating a stocktake with a name, a scope picked from grouped options, and
 * free-text notes, and passes them to onCreate when confirmed. Scope groups with no options are
 * dropped, and the default groups are used if nothing is left. The name follows a suggestion built
 * from the chosen scope and today's date until the user types something different. The confirm
 * button works only while isCreating is false and the name is not blank.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateStocktakeDialog(
    isCreating: Boolean,
    scopeOptionGroups: List<StocktakeScopeOptionGroup> = defaultStocktakeScopeOptionGroups,
    onDismiss: () -> Unit,
    onCreate: (name: String, scope: String, notes: String) -> Unit
) {
    // Keyed on scopeOptionGroups, so the filtering runs again only when the caller passes a
    // different list. For example, two groups where one is empty leave just the non-empty group.
    val normalizedScopeOptionGroups = remember(scopeOptionGroups) {
        scopeOptionGroups
            .filter { it.options.isNotEmpty() }
            .ifEmpty { defaultStocktakeScopeOptionGroups }
    }
    // Flattens the groups into one list in group order. The first entry is the initial and
    // fallback scope.
    val scopeOptions = remember(normalizedScopeOptionGroups) {
        normalizedScopeOptionGroups.flatMap { it.options }
    }
    // Remembered once, so the date in the suggested name stays fixed while the dialog is open,
    // even across midnight.
    val today = remember { LocalDate.now().toString() }
    var scopeValue by remember { mutableStateOf(scopeOptions.first().value) }
    // If scopeValue no longer matches any option (the groups changed), the first option is used.
    // This covers the frame before the effect at 55 resets scopeValue.
    val selectedOption = scopeOptions.firstOrNull { it.value == scopeValue } ?: scopeOptions.first()
    // Recomputed on every recomposition, so it changes whenever the selected scope changes.
    val defaultName = stocktakeDefaultName(selectedOption.value, today)
    // The initial value comes only from the first composition. Later suggestions reach name
    // through the effect below or through the dropdown click.
    var name by remember { mutableStateOf(defaultName) }
    // Turns true once the typed name differs from the suggestion. While it is false, scope changes
    // overwrite the name.
    var hasManualName by remember { mutableStateOf(false) }
    var notes by remember { mutableStateOf("") }
    var expanded by remember { mutableStateOf(false) }

    // Runs when the option list changes and moves a stale selection to the first option, so
    // selectedOption and scopeValue agree again.
    LaunchedEffect(scopeOptions) {
        if (scopeOptions.none { it.value == scopeValue }) {
            scopeValue = scopeOptions.first().value
        }
    }

    // Follow the suggested name until the user has typed their own
    LaunchedEffect(defaultName) {
        // Skipped once the user owns the name, so their text is never replaced by a new
        // suggestion.
        if (!hasManualName) {
            name = defaultName
        }
    }

    // The confirm button sends selectedOption.value, not scopeValue. That way a stale scopeValue
    // still yields an option that exists.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onCreate(name, selectedOption.value, notes) },
                enabled = !isCreating && isStocktakeNameValid(name)
            ) {
                Text("Create Stocktake")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text("New Stocktake") },
        text = {
            Column(
                modifier = Modifier.padding(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Typing text that exactly equals the current suggestion clears hasManualName, so
                // the name starts following scope changes again.
                OutlinedTextField(
                    value = name,
                    onValueChange = {
                        name = it
                        hasManualName = it != defaultName
                    },
                    label = { Text("Stocktake Name") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { expanded = it }
                ) {
                    // This field only displays the selection and is read-only. Selection happens
                    // in the menu below, which is anchored to it through menuAnchor.
                    OutlinedTextField(
                        value = displayLabel(selectedOption),
                        onValueChange = {},
                        readOnly = true,
                        label = {
                            StocktakeScopeFieldLabel(
                                typeLabel = categoryTypeLabel(selectedOption),
                                value = stocktakeScopeLabel(selectedOption.value)
                            )
                        },
                        modifier = Modifier.fillMaxWidth().menuAnchor(),
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                        }
                    )
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false }
                    ) {
                        // Each group adds a disabled row with its label as a header, then one row
                        // per option, then a divider unless it is the last group. For example,
                        // three groups give three headers and two dividers.
                        normalizedScopeOptionGroups.forEachIndexed { index, group ->
                            group.label.let { title ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = title,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.labelLarge,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    },
                                    onClick = { },
                                    enabled = false
                                )
                            }
                            group.options.forEach { option ->
                                DropdownMenuItem(
                                    text = { DropdownScopeLabel(option) },
                                    onClick = {
                                        scopeValue = option.value
                                        if (!hasManualName) {
                                            // Sets the suggested name in the same click instead of
                                            // waiting for the defaultName effect. Both paths give
                                            // the same value.
                                            name = stocktakeDefaultName(option.value, today)
                                        }
                                        expanded = false
                                    }
                                )
                            }
                            if (index < normalizedScopeOptionGroups.lastIndex) {
                                HorizontalDivider()
                            }
                        }
                    }
                }
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text("Purpose / Notes") },
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 3
                )
            }
        }
    )
}

/**
 * Category scopes show stocktakeScopeLabel of their value, and the type appears in the field label
 * instead. All other options show their own label.
 */
private fun displayLabel(option: StocktakeScopeOption): String {
    return if (categoryTypeLabel(option) != null) {
        stocktakeScopeLabel(option.value)
    } else {
        option.label
    }
}

/**
 * Decides only by the prefix of the value. For example, "product:category:x" gives "Products", and
 * a value with neither prefix gives null, which marks it as not a category scope.
 */
private fun categoryTypeLabel(option: StocktakeScopeOption): String? {
    return when {
        option.value.startsWith("material:category:") -> "Materials"
        option.value.startsWith("product:category:") -> "Products"
        else -> null
    }
}

/** A name needs some visible text. */
internal fun isStocktakeNameValid(name: String): Boolean = name.isNotBlank()

/** "Scope", or "Scope · Materials" for a category scope; the field itself shows [value]. */
@Composable
private fun StocktakeScopeFieldLabel(typeLabel: String?, @Suppress("UNUSED_PARAMETER") value: String) {
    Text(if (typeLabel == null) "Scope" else "Scope · $typeLabel")
}

/**
 * Dropdown rows always show option.label, even for category scopes, while the collapsed field uses
 * displayLabel.
 */
@Composable
private fun DropdownScopeLabel(option: StocktakeScopeOption) {
    Text(option.label)
}

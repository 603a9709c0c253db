/*
 * Shared building blocks that screens place in their own layouts: full-screen loading, error and
 * empty states, a status badge, a confirmation dialog and an offline banner. None of them holds
 * state. Each draws from its arguments and reports taps only through the callbacks it is given.
 */
package com.qualevia.app.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.qualevia.app.core.ui.theme.TitaniumError
import com.qualevia.app.core.ui.theme.TitaniumOnPrimary
import com.qualevia.app.core.ui.theme.TitaniumOnSurface
import com.qualevia.app.core.ui.theme.TitaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.TitaniumOutline

@Composable
fun LoadingScreen() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorScreen(message: String, onRetry: (() -> Unit)? = null) {
    // spacedBy with CenterVertically puts 16 dp between the message and the button and also
    // centres the pair as a group.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = TitaniumError, textAlign = TextAlign.Center)
        // With a null onRetry no button is drawn, only the message.
        if (onRetry != null) {
            Button(onClick = onRetry) { Text("Retry") }
        }
    }
}

@Composable
fun EmptyState(title: String) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(title, color = TitaniumOnSurfaceVariant, textAlign = TextAlign.Center)
    }
}

/** Raw statuses such as "in_progress" show as "IN PROGRESS". */
@Composable
fun StatusBadge(status: String) {
    // The border is applied before the padding, so the outline surrounds the padded label rather
    // than the bare text.
    Text(
        text = status.replace('_', ' ').uppercase(),
        color = TitaniumOnSurface,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.border(1.dp, TitaniumOutline).padding(horizontal = 8.dp, vertical = 3.dp),
    )
}

@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A tap outside, back, and Cancel all call onDismiss. Confirm calls only onConfirm, so the
    // caller must stop showing the dialog itself.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

@Composable
fun ConnectivityBanner(isOnline: Boolean) {
    // When online nothing is composed, so the banner takes no space.
    if (!isOnline) {
        Text(
            text = "No connection. Changes can't be saved until you're back online.",
            color = TitaniumOnPrimary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.fillMaxWidth().background(TitaniumError).padding(horizontal = 16.dp, vertical = 6.dp),
        )
    }
}

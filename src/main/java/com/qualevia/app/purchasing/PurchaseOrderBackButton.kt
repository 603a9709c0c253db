/*
 * Draws a back-arrow icon button that runs the given navigation callback when tapped; the
 * auto-mirrored arrow flips in right-to-left layouts.
 */
package com.qualevia.app.purchasing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun PurchaseOrderBackButton(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}

/*
 * Draws a back-arrow icon button that runs the supplied callback when tapped. The AutoMirrored
 * icon flips direction in right-to-left layouts.
 */
package com.qualevia.app.salesorders

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun SalesOrderDetailNavIcon(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }
}

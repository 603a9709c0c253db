/*
 * Returns a top-bar navigation slot: an icon button with the auto-mirrored back arrow, which flips
 * in right-to-left layouts, that calls onNavigateBack when tapped; it has no content description.
 */
package com.qualevia.app.stocktakes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun stocktakeNavigateBackIcon(
    onNavigateBack: () -> Unit,
): @Composable () -> Unit = {
    IconButton(
        onClick = onNavigateBack,
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
            )
        },
    )
}

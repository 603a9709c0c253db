/*
 * Returns a top-bar title slot that draws the given text on a single line in the titleMedium style
 * and the titaniumOnSurface color.
 */
package com.qualevia.app.stocktakes

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.qualevia.app.core.ui.theme.titaniumOnSurface

internal fun stocktakeTopBarTitle(
    topBarTitle: String,
): @Composable () -> Unit = {
    Text(
        text = topBarTitle,
        color = titaniumOnSurface,
        maxLines = 1,
        style = MaterialTheme.typography.titleMedium,
    )
}

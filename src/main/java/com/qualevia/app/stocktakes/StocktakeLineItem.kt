/*
 * Builds the indexed lazy-list item for one stocktake line: it picks the line state by index,
 * renders its row and adds a 10 dp gap below. The index must lie within items.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun stocktakeLineItem(
    items: List<StocktakeLineState>,
    onCountChange: (String, String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val state = items[index]
    val onStateCountChange =
        remember(onCountChange, state) {
            StocktakeCountChange(
                onCountChange = onCountChange,
                lineState = state,
            )
        }

    StocktakeLineRow(
        lineState = state,
        onCountChange = onStateCountChange,
    )
    Spacer(modifier = Modifier.height(10.dp))
}

package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.theme.spaceGrotesk
import com.qualevia.app.core.ui.theme.titaniumContainerLow
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

/** Sheet for choosing a replacement material for an ingredient. */
@Composable
private fun IngredientMaterialSheet(
    ingredient: ManufacturingIngredient,
    onSelect: (IngredientMaterialOption) -> Unit,
    onDismiss: () -> Unit
) {
    // Options are rebuilt only when the ingredient changes, not on every recomposition.
    val options = remember(ingredient) { materialOptionsFor(ingredient) }
    // The sheet opens fully expanded, with no half-height stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = titaniumContainerLow
    ) {
        // The fixed height keeps the sheet the same size however many options there are. The list
        // scrolls inside the space left under the title.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(520.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "Change material",
                style = MaterialTheme.typography.titleMedium,
                color = titaniumOnSurface
            )
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys must be unique per itemId: LazyColumn throws on duplicate keys. Stable keys
                // also keep each row's state attached to its option if the list changes.
                items(options, key = { it.itemId }) { option ->
                    MaterialOptionRow(option, onSelect)
                }
            }
        }
    }
}

/** A produced lot: lot number + quantity describing the finished stock. */
@Composable
private fun ProducedLotCard(lot: ProducedLot) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // SpaceBetween pins the lot number to the left edge and the quantity to the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Monospace keeps lot numbers at a fixed character width.
            Text(
                text = lot.lotNumber,
                style = TextStyle(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                color = titaniumOnSurface
            )
            // "tnum" gives tabular figures, so digits have equal width and quantities line up from
            // card to card.
            Text(
                text = lot.quantity,
                style = TextStyle(
                    fontFamily = spaceGrotesk,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFeatureSettings = "tnum"
                ),
                color = titaniumOnSurface
            )
        }
    }
}

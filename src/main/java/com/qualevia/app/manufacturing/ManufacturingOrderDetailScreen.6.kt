package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

@Composable
private fun IngredientCard(
    ingredient: ManufacturingIngredient,
    manufacturingMode: String? = null,
    expectedBatchYield: String? = null,
    showAction: Boolean = false,
    onAction: () -> Unit = {},
) {
    // Keyed on exactly the three inputs the formatter reads, so the per-unit text is recomputed
    // only when one of them changes.
    val perUnit = remember(ingredient.quantityPerUnit, manufacturingMode, expectedBatchYield) {
        formatIngredientPerUnit(ingredient.quantityPerUnit, manufacturingMode, expectedBatchYield)
    }
    // Keyed on the whole ingredient, so any change to it recomputes this. A single material option
    // leaves nothing to swap to, so more than one is required.
    val hasAlternatives = remember(ingredient) { ingredient.materialOptionsFor().size > 1 }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight lets the name column take the leftover width, so the quantity column on
            // the right keeps its natural size.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                // Falls back to the item id when no display name is set.
                Text(
                    text = ingredient.itemName ?: ingredient.itemId,
                    color = titaniumOnSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
                ingredient.itemSku?.let {
                    Text(
                        text = it,
                        color = titaniumOnSurfaceVariant,
                        style = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 11.sp),
                    )
                }
            }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                // Only show the action button when the ingredient has
                // alternative materials to swap to.
                if (showAction && hasAlternatives) {
                    TextButton(onClick = onAction) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // No content description because the "Swap" label next to the icon
                            // already names the button.
                            Icon(
                                Icons.Filled.SwapHoriz,
                                contentDescription = null,
                                tint = titaniumOnSurfaceVariant,
                                modifier = Modifier.size(14.dp),
                            )
                            Text(
                                text = "Swap",
                                color = titaniumOnSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
                // trim drops the trailing space when unitName is null, so a planned quantity of
                // 2.5 with no unit shows as "2.5". The "tnum" feature gives tabular digits so
                // figures line up across cards.
                Text(
                    text = "${ingredient.plannedQuantity} ${ingredient.unitName ?: ""}".trim(),
                    color = titaniumOnSurface,
                    style = TextStyle(
                        fontFamily = spaceGrotesk,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp,
                        letterSpacing = (-0.3).sp,
                        fontFeatureSettings = "tnum",
                    ),
                )
                Text(
                    text = "$perUnit/unit",
                    color = titaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The actual-quantity line appears only once an actual quantity exists.
        ingredient.actualQuantity?.let {
            Text(
                text = "actual $it",
                color = titaniumOnSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

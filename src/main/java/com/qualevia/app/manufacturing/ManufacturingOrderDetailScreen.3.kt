package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.spaceGrotesk
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface

@Composable
private fun HeroHeader(detail: ManufacturingOrderDetail) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(titaniumSurface)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight makes the title column take the leftover width, so a long product name
            // wraps instead of squeezing the badge.
            Column(Modifier.weight(1f)) {
                // A null product name shows as an em dash.
                Text(
                    detail.productName ?: "—",
                    color = titaniumOnSurface,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text(
                    detail.orderNumber,
                    color = titaniumOnSurfaceVariant,
                    style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.Monospace),
                )
            }
            StatusBadge(manufacturingDisplayStatus(detail))
        }
        // The whole planned block is left out when there is no planned date.
        detail.plannedDate?.let {
            Column {
                Text(
                    "PLANNED",
                    color = titaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(2.dp))
                // Tabular figures keep each digit the same width, so dates line up.
                Text(
                    it,
                    color = titaniumPrimary,
                    style = TextStyle(
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = spaceGrotesk,
                        fontFeatureSettings = "tnum",
                        letterSpacing = (-0.3).sp,
                    ),
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        HorizontalDivider(thickness = 1.dp, color = titaniumOutline)
    }
}

// A released order that already has a reported quantity is shown as in progress.
private fun manufacturingDisplayStatus(order: ManufacturingOrderDetail): String {
    // A missing or unparseable quantity counts as 0, so the order keeps its raw status. For
    // example, "0.5" gives 0.5, which is in progress, while "0" or "abc" stays released.
    val started = order.actualQuantity?.toFloatOrNull() ?: 0f
    // The match ignores case, so "RELEASED" is remapped too. Any other status passes through
    // unchanged, with its original casing.
    return if (order.status.equals("released", ignoreCase = true) && started > 0f) {
        "in_progress"
    } else {
        order.status
    }
}

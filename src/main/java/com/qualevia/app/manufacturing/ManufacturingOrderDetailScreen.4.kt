package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.theme.spaceGrotesk
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumPrimary
import com.qualevia.app.core.ui.theme.titaniumSurface
import com.qualevia.app.core.ui.theme.titaniumWell

/*
 * Draws the output progress bar, the actual and requested quantities,
 * and the unit label of an order.
 */
@Composable
private fun QuantityBlock(detail: ManufacturingOrderDetail) {
    val actual = detail.actualQuantity?.toFloatOrNull() ?: 0f
    // An unparsable, zero or negative planned quantity becomes 1 so the division never fails; with
    // planned "0" and actual 3, progress is clamped to 1.
    val planned = detail.plannedQuantity.toFloatOrNull()?.takeIf { it > 0 } ?: 1f
    // Overproduction caps at full, e.g. 120 / 100 = 1.2 becomes 1.0, keeping the bar within its
    // track.
    val progress = (actual / planned).coerceIn(0f, 1f)

    // The first padding sits outside the background and border as a margin; the second pads the
    // content inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(titaniumSurface)
            .border(1.5.dp, titaniumOutline)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Output qty", style = MaterialTheme.typography.labelMedium, color = titaniumOnSurfaceVariant)
            // toInt truncates, so 0.999 shows as 99%, not 100%.
            Text("${(100 * progress).toInt()}%", style = MaterialTheme.typography.labelMedium, color = titaniumPrimary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
            // Shows the raw string, so an unparsable actual quantity appears as typed while
            // progress counts it as 0.
            Text(
                text = detail.actualQuantity ?: "0",
                color = titaniumOnSurface,
                style = TextStyle(fontSize = 34.sp, fontWeight = FontWeight.Bold, fontFamily = spaceGrotesk, fontFeatureSettings = "tnum", letterSpacing = (-0.6).sp),
            )
            // The percentage is always computed against plannedQuantity, even when
            // requestedQuantity is shown here.
            Text(
                text = "/ ${detail.requestedQuantity ?: detail.plannedQuantity}",
                modifier = Modifier.padding(bottom = 4.dp),
                color = titaniumOnSurfaceVariant,
                style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium, fontFamily = spaceGrotesk, fontFeatureSettings = "tnum"),
            )
            detail.unitName?.let {
                Text(
                    text = it.uppercase(),
                    modifier = Modifier.padding(bottom = 7.dp),
                    color = titaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(titaniumWell),
        ) {
            // The fill width is the progress fraction, kept in 0..1 above.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .background(titaniumPrimary),
            )
        }
    }
}

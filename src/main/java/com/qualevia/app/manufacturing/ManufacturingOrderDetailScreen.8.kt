package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.theme.titaniumError
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface

/**
 * Action bar for a manufacturing order, drawn as a divider above a padded row of buttons.
 */
@Composable
fun MoActionBar(
    order: ManufacturingOrderDetail,
    actionState: ActionState,
    onRelease: () -> Unit,
    onExecute: () -> Unit,
    onRequestCancel: () -> Unit,
) {
    // Lowercasing makes the status check case-insensitive, so "DRAFT" and "Released" also get the
    // bar; any other status renders nothing.
    val status = order.status.lowercase()
    // Only draft and released orders get an action bar.
    if (status !in setOf("draft", "released")) return
    val isReleased = status == "released"
    // Any loading action disables CANCEL, so a cancel request cannot start while a release or
    // execute is still in flight.
    val isLoading = actionState is ActionState.Loading

    Column(
        Modifier.fillMaxWidth().background(titaniumSurface),
    ) {
        HorizontalDivider(thickness = 1.dp, color = titaniumOutline)
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Weights 1f and 2f give CANCEL one third of the row and the primary action two
                // thirds.
                OutlinedButton(
                    onClick = onRequestCancel,
                    modifier = Modifier.weight(1f).height(64.dp),
                    enabled = !isLoading,
                    shape = RectangleShape,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = titaniumError),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 20.dp),
                ) {
                    Text("CANCEL", fontFamily = FontFamily.Monospace, fontSize = 10.sp, letterSpacing = 2.sp)
                }
                // Draft orders are released, released orders are executed; the spinner shows only while releasing.
                PrimaryActionButton(
                    label = if (isReleased) "EXECUTE" else "RELEASE",
                    onClick = if (isReleased) onExecute else onRelease,
                    loading = isLoading && !isReleased,
                    modifier = Modifier.weight(2f),
                )
            }
        }
    }
}

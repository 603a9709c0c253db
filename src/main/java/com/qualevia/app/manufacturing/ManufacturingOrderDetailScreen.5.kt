package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.theme.TitaniumOnSurface
import com.qualevia.app.core.ui.theme.TitaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.TitaniumOutline
import com.qualevia.app.core.ui.theme.TitaniumSurface

// Draws the "Linked SO" section: a bordered column with the sales
// order number and, when present, the sales customer name.
@Composable
private fun LinkedSalesOrder(detail: ManufacturingOrderDetail) {
    // Modifier order matters: the first padding sits outside the background and border as a 16dp
    // side margin, and the last padding insets the text 20dp/16dp inside the 1.5dp border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(TitaniumSurface)
            .border(1.5.dp, TitaniumOutline)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "Linked SO",
            style = MaterialTheme.typography.labelMedium,
            color = TitaniumOnSurfaceVariant,
        )
        // A null order number still renders an empty Text, so this row and its 6dp spacing stay.
        Text(
            text = detail.salesOrderNumber ?: "",
            style = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 13.sp, fontWeight = FontWeight.Medium),
            color = TitaniumOnSurface,
        )
        // A null customer name adds no child, so no trailing gap appears.
        detail.salesCustomerName?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium,
                color = TitaniumOnSurface,
            )
        }
    }
}

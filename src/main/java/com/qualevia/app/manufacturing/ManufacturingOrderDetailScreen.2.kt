package com.qualevia.app.manufacturing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumOnSurface

// Scrollable body of a manufacturing order: header, quantity, linked sales order,
// ingredient list, produced lot and notes.
@Composable
fun ManufacturingOrderDetailContent(
    order: ManufacturingOrderDetail,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onIngredientClick: (ManufacturingIngredient) -> Unit = {},
) {
    // background comes before verticalScroll, so it fills the visible viewport and does not move
    // with the scrolled content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(titaniumBackground)
            .verticalScroll(rememberScrollState()),
    ) {
        HeroHeader(order)
        Spacer(Modifier.height(16.dp))
        QuantityBlock(order)
        // Each optional section brings its own leading Spacer, so no extra gap is left when the
        // section is absent.
        if (order.salesOrderNumber != null) {
            Spacer(Modifier.height(16.dp))
            LinkedSalesOrder(order)
        }
        if (order.ingredients.isNotEmpty()) {
            Spacer(Modifier.height(20.dp))
            // spacedBy puts 8dp only between cards, never before the first or after the last.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Every card gets the same highlighted flag. Each click lambda captures its own
                // ingredient, so the callback reports the tapped one.
                order.ingredients.forEach { ingredient ->
                    IngredientCard(
                        ingredient,
                        order.manufacturingMode,
                        order.expectedBatchYield,
                        highlighted,
                        { onIngredientClick(ingredient) },
                    )
                }
            }
        }
        order.producedLot?.let { lot ->
            Spacer(Modifier.height(20.dp))
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                ProducedLotCard(lot)
            }
        }
        order.notes?.let { notes ->
            Spacer(Modifier.height(20.dp))
            Text(
                text = notes,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp),
                color = titaniumOnSurface,
            )
        }
        // Trailing space keeps the last section off the bottom edge when scrolled to the end.
        Spacer(Modifier.height(24.dp))
    }
}

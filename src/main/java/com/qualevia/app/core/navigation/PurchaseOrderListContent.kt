/*
 * Hosts the purchase order list screen and turns a selected order id into a push of
 * PurchaseOrderDetailRoute with no popUpTo, so back from the detail returns to the list.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.qualevia.app.purchasing.PurchaseOrderListScreen

internal class PurchaseOrderListContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        PurchaseOrderListScreen(
            onNavigateToDetail = { orderId ->
                navController.navigate(PurchaseOrderDetailRoute(orderId))
            }
        )
    }
}

/*
 * Binds the create-manufacturing-order screen to navigation: back pops one entry, and a created
 * order opens its detail screen.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.qualevia.app.manufacturing.CreateManufacturingOrderScreen

internal class CreateManufacturingOrderContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        CreateManufacturingOrderScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToOrderDetail = { orderId ->
                navController.navigate(ManufacturingOrderDetailRoute(orderId)) {
                    // The pop is not inclusive, so ManufacturingOrderListRoute stays and the
                    // create form above it is dropped; back from the detail then returns to the
                    // list.
                    popUpTo(ManufacturingOrderListRoute)
                }
            }
        )
    }
}

/*
 * Connects the manufacturing execution screen to navigation. The order id comes from the typed
 * route of the current back stack entry and is reused for the detail transition.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.qualevia.app.manufacturing.ManufacturingExecutionScreen

internal class ManufacturingExecutionContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val route = entry.toRoute<ManufacturingExecutionRoute>()
        ManufacturingExecutionScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToDetail = {
                navController.navigate(ManufacturingOrderDetailRoute(route.id)) {
                    // The inclusive pop removes this execution entry, so back from the detail
                    // skips the execution screen.
                    popUpTo(ManufacturingExecutionRoute(route.id)) { inclusive = true }
                }
            },
            onNavigateToShippingQueue = {
                navController.navigate(ShippingQueueRoute) {
                    // Treats the shipping queue like a top-level tab: pops to the start
                    // destination while saving its state, avoids a duplicate top entry, and
                    // restores any state saved earlier.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        )
    }
}

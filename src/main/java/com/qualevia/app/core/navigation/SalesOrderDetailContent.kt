/*
 * Shows a sales order detail screen with a back callback and a callback that moves to the
 * manufacturing order list as a tab switch rather than a plain push.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

import com.qualevia.app.salesorders.SalesOrderDetailScreen

internal class SalesOrderDetailContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        val navigateToManufacturingTab = remember(navController) {
            {
                // Pops everything above the graph's start destination while saving those entries,
                // skips a duplicate copy if the list is already on top, and restores any stack
                // saved earlier for the manufacturing list.
                navController.navigate(ManufacturingOrderListRoute) {
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
        SalesOrderDetailScreen(
            onNavigateBack = navigateBack,
            onNavigateToManufacturingList = navigateToManufacturingTab,
        )
    }
}

/*
 * Shows the sales order list; a tapped order pushes its detail route, and the screen can switch to
 * the manufacturing order list with the same tab-style options the sales order detail destination
 * uses.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

import com.qualevia.app.salesorders.SalesOrderListScreen

// ── Sales Order module ──────────────────────────────────────────────────────

internal class SalesOrderListContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The id comes from the screen, so opening order "7" pushes SalesOrderDetailRoute("7").
        val navigateToSalesOrderDetail = remember(navController) {
            { id: String -> navController.navigate(SalesOrderDetailRoute(id)); Unit }
        }
        // Switches to the Manufacturing tab, saving and restoring per-tab back stacks.
        val navigateToManufacturingTab = remember(navController) {
            {
                navController.navigate(ManufacturingOrderListRoute) {
                    // Popping to the start destination stops repeated tab switches from growing
                    // the back stack, and saveState keeps the popped sales entries so a later
                    // navigation with restoreState can bring them back.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
        SalesOrderListScreen(
            onOpenOrder = navigateToSalesOrderDetail,
            onNavigateToManufacturing = navigateToManufacturingTab,
        )
    }
}

/*
 * Shows the manufacturing order list and wires its three actions to navigation: opening an order's
 * detail, creating an order, and starting execution for an order, each by pushing a typed route
 * onto the back stack.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.qualevia.app.manufacturing.ManufacturingOrderListScreen

// ── Manufacturing Order module ──────────────────────────────────────────────

internal class ManufacturingOrderListContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each callback is remembered with navController as its only key, so recompositions reuse
        // the same lambda instances and they are rebuilt only when the controller changes.
        val navigateToOrderDetail = remember(navController) {
            { id: String -> navController.navigate(ManufacturingOrderDetailRoute(id)); Unit }
        }
        val navigateToCreate = remember(navController) {
            { navController.navigate(CreateManufacturingOrderRoute); Unit }
        }
        val navigateToExecution = remember(navController) {
            { id: String -> navController.navigate(ManufacturingExecutionRoute(id)); Unit }
        }
        ManufacturingOrderListScreen(
            onOpenOrder = navigateToOrderDetail,
            onCreateOrder = navigateToCreate,
            onPerformExecution = navigateToExecution,
        )
    }
}

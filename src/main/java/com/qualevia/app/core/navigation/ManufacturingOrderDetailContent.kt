/*
 * Shows one manufacturing order's detail screen and gives it a back callback, plus a callback that
 * opens execution for the order named by this entry's route.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.qualevia.app.manufacturing.ManufacturingOrderDetailScreen

internal class ManufacturingOrderDetailContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val detail = entry.toRoute<ManufacturingOrderDetailRoute>()
        // The trailing Unit makes the lambda return Unit instead of popBackStack's Boolean.
        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Keyed on detail as well, so a changed route rebuilds the lambda; with id "42" it
        // navigates to ManufacturingExecutionRoute("42").
        val navigateToExecution = remember(navController, detail) {
            { navController.navigate(ManufacturingExecutionRoute(detail.id)); Unit }
        }
        ManufacturingOrderDetailScreen(
            onNavigateBack = navigateBack,
            onNavigateToExecution = navigateToExecution,
        )
    }
}

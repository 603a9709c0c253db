/*
 * Shows a stocktake detail screen whose only navigation is a back action that pops the current
 * entry off the controller's back stack.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.qualevia.app.stocktakes.StocktakeDetailScreen

internal class StocktakeDetailContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Ending with Unit gives the lambda the () -> Unit type in place of popBackStack's Boolean
        // result.
        val navigateBack = remember(navController) { { navController.popBackStack(); Unit } }
        StocktakeDetailScreen(onNavigateBack = navigateBack)
    }
}

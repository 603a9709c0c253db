/*
 * Shows the stocktake list and turns a chosen stocktake id into a push of its detail route.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.qualevia.app.stocktakes.StocktakeListScreen

internal class StocktakeListContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Remembered on navController alone, so the same lambda survives recompositions; picking
        // id "3" navigates to StocktakeDetailRoute("3").
        val navigateToStocktakeDetail = remember(navController) {
            { id: String -> navController.navigate(StocktakeDetailRoute(id)); Unit }
        }
        StocktakeListScreen(onOpenStocktake = navigateToStocktakeDetail)
    }
}

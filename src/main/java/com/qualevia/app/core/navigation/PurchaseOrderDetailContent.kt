/*
 * Hosts the purchase order detail screen, whose only navigation action pops the back stack; the
 * entry argument is not read here.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.qualevia.app.purchasing.PurchaseOrderDetailScreen

internal class PurchaseOrderDetailContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        PurchaseOrderDetailScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }
}

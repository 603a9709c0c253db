/*
 * Draws the five top-level tabs either as a bottom bar or as a side rail. Both read the same
 * navItems list, pick the highlighted tab with selectedTab and switch tabs through switchTab, so
 * they share order, selection and back-stack handling. Selection follows the nav controller's
 * current back stack entry, so it updates after every navigation, whichever control started it.
 */
package com.qualevia.app.core.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Inventory
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.qualevia.app.core.ui.icons.MfgFactoryIcon
import com.qualevia.app.core.ui.theme.TitaniumNavRail
import com.qualevia.app.core.ui.theme.TitaniumSurface

/** The five tabs, in bar order. */
private val navItems = listOf(
    BottomNavItem("Manufacturing", MfgFactoryIcon, MfgFactoryIcon, ManufacturingOrderListRoute),
    BottomNavItem("Sales", Icons.Filled.ShoppingCart, Icons.Outlined.ShoppingCart, SalesOrderListRoute),
    BottomNavItem("Shipping", Icons.Filled.LocalShipping, Icons.Outlined.LocalShipping, ShippingQueueRoute),
    BottomNavItem("Purchasing", Icons.Filled.Inventory, Icons.Outlined.Inventory, PurchaseOrderListRoute),
    BottomNavItem("Stocktakes", Icons.Filled.Checklist, Icons.Outlined.Checklist, StocktakeListRoute),
)

/** Tab switch: one saved back stack per tab, no duplicate tab on top. */
private fun NavHostController.switchTab(route: Any) {
    // Pops back to the graph's start destination before pushing the tab and saves the popped
    // entries. restoreState brings back the target tab's saved stack if it has one, and
    // launchSingleTop stops a second copy when that tab is already on top. Example: Sales list,
    // then a detail screen, then a tap on Shipping saves the Sales entries; tapping Sales again
    // returns to the detail screen.
    navigate(route) {
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun selectedTab(controller: NavHostController): BottomNavItem? {
    // Read as State, so the composable calling this recomposes on every navigation.
    val entry by controller.currentBackStackEntryAsState()
    // With no entry yet, no tab is highlighted.
    val hierarchy = entry?.destination?.hierarchy ?: return null
    // hierarchy is the destination plus each parent graph, so a match on any of them highlights
    // the tab. Routes are compared by class, so route arguments don't matter, and the first match
    // in bar order wins.
    return navItems.firstOrNull { item -> hierarchy.any { it.hasRoute(item.route::class) } }
}

@Composable
fun BottomNavBar(controller: NavHostController) {
    // Compared by equality against each item: the selected tab gets the filled icon and the rest
    // get the outlined one. Manufacturing passes the same icon for both.
    val selected = selectedTab(controller)
    NavigationBar(containerColor = TitaniumSurface) {
        navItems.forEach { item ->
            NavigationBarItem(
                selected = item == selected,
                onClick = { controller.switchTab(item.route) },
                icon = { Icon(if (item == selected) item.icon else item.outlinedIcon, contentDescription = null) },
                label = { Text(item.label) },
            )
        }
    }
}

@Composable
fun SideNavBar(controller: NavHostController) {
    // Same selection and click handling as BottomNavBar; only the container and item types differ.
    val selected = selectedTab(controller)
    NavigationRail(containerColor = TitaniumNavRail) {
        navItems.forEach { item ->
            NavigationRailItem(
                selected = item == selected,
                onClick = { controller.switchTab(item.route) },
                icon = { Icon(if (item == selected) item.icon else item.outlinedIcon, contentDescription = null) },
                label = { Text(item.label) },
            )
        }
    }
}

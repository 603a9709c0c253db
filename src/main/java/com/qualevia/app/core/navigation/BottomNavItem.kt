/*
 * One bottom bar entry: its label, filled and outlined icons, and route.
 */
package com.qualevia.app.core.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val label: String,
    val icon: ImageVector,
    val outlinedIcon: ImageVector,
    val route: Any
)

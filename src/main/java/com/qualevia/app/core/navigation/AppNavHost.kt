/*
 * Builds the app's root shell. It collects auth status and connectivity from the view model and
 * the current route from the controller, then uses them to decide whether a navigation bar shows.
 * When auth status changes, it rewrites the back stack. The NavHost start destination and that
 * redirect effect both follow auth status. While status is Unknown, a loading screen replaces the
 * host entirely. Once status is known, landscape tablets get a side bar beside the host, and
 * everything else gets a Scaffold whose bottom bar and insets depend on whether navigation is
 * shown.
 */
package com.qualevia.app.core.navigation

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.qualevia.app.auth.LoginScreen
import com.qualevia.app.core.auth.AuthStatus
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.ui.ConnectivityBanner
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.salesorders.ShippingQueueScreen

@Composable
fun AppNavHost(
    controller: NavHostController = rememberNavController(),
    model: AppViewModel = hiltViewModel(),
) {
    // The State object itself is kept, not only its delegated value, because the org picker
    // destination receives it and reads the live status from it.
    val authStatusState = model.authStatus.collectAsStateWithLifecycle()
    val authStatus by authStatusState
    val isOnline by model.isOnline.collectAsStateWithLifecycle()
    val navBackStackEntry by controller.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // Routes are matched by substring, so any route whose string contains one of these words hides
    // the bars.
    val noBarRoutes = setOf("Login", "OrgPicker")
    // A null route, which occurs before the host has a destination, still counts as showing
    // navigation. For example, Authenticated on a route containing "OrgPicker" gives false, while
    // Authenticated with a null route gives true.
    val showNav = authStatus is AuthStatus.Authenticated &&
        (currentRoute == null || noBarRoutes.none { currentRoute.contains(it) })

    LaunchedEffect(Unit) { PerfLog.mark("AppNavHost composed") }
    // Logs only the status class name, for example "AuthStatus -> Authenticated", never its
    // fields.
    LaunchedEffect(authStatus) { PerfLog.mark("AuthStatus -> ${authStatus::class.simpleName}") }
    LaunchedEffect(currentRoute) { PerfLog.mark("Route -> ${currentRoute ?: "null"}") }

    // This effect is keyed only on auth status, so currentRoute is read as it stands when the
    // status changes. Route changes alone never rerun it.
    LaunchedEffect(authStatus) {
        when (authStatus) {
            AuthStatus.Unauthenticated -> {
                controller.navigate(LoginRoute) {
                    // Popping to the graph root inclusively empties the back stack, so Back cannot
                    // return to a screen from the previous auth state. launchSingleTop avoids
                    // stacking a duplicate if the destination is already on top.
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
            is AuthStatus.NeedsOrg -> {
                controller.navigate(OrgPickerRoute) {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
            is AuthStatus.Authenticated -> {
                // From Login/OrgPicker: go to the manufacturing order list. From tab screens: keep current tab.
                val onAuthFlow = currentRoute?.contains("Login") == true ||
                    currentRoute?.contains("OrgPicker") == true
                // An authenticated status that arrives while a tab screen is showing leaves the
                // back stack untouched.
                if (onAuthFlow) {
                    controller.navigate(ManufacturingOrderListRoute) {
                        popUpTo(0) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            }
            else -> Unit
        }
    }

    // The host is wrapped in a lambda so the same graph can be placed in either layout branch
    // below. Only one branch composes at a time.
    val navContent: @Composable () -> Unit = {
        // Start destination follows the current auth state.
        NavHost(
            navController = controller,
            startDestination = when (authStatus) {
                is AuthStatus.Authenticated -> ManufacturingOrderListRoute
                is AuthStatus.NeedsOrg -> OrgPickerRoute
                else -> LoginRoute
            },
        ) {
            composable<LoginRoute> { LoginScreen() }

            // Each content wrapper is constructed and then invoked with the destination's scope
            // and back-stack entry. Some later destinations instead call Content inside with.
            composable<OrgPickerRoute> { OrgPickerContent(model, authStatusState)(this, it) }

            composable<SalesOrderListRoute> { SalesOrderListContent(controller)(this, it) }
            composable<SalesOrderDetailRoute> { SalesOrderDetailContent(controller)(this, it) }

            // This screen is given no controller, so it cannot navigate through this host.
            composable<ShippingQueueRoute> { ShippingQueueScreen() }

            composable<ManufacturingOrderListRoute> { ManufacturingOrderListContent(controller)(this, it) }
            composable<ManufacturingOrderDetailRoute> { ManufacturingOrderDetailContent(controller)(this, it) }
            composable<ManufacturingExecutionRoute> { with(ManufacturingExecutionContent(controller)) { Content(it) } }
            composable<CreateManufacturingOrderRoute> { with(CreateManufacturingOrderContent(controller)) { Content(it) } }

            composable<PurchaseOrderListRoute> { with(PurchaseOrderListContent(controller)) { Content(it) } }
            composable<PurchaseOrderDetailRoute> { with(PurchaseOrderDetailContent(controller)) { Content(it) } }

            composable<StocktakeListRoute> { StocktakeListContent(controller)(this, it) }
            composable<StocktakeDetailRoute> { StocktakeDetailContent(controller)(this, it) }
        }
    }

    // Shell: loading screen until auth is known, then side nav on landscape tablets or bottom nav otherwise.
    Column(Modifier.fillMaxSize().background(titaniumBackground).statusBarsPadding()) {
        // The banner sits above every branch, including the loading screen.
        ConnectivityBanner(isOnline = isOnline)
        when (authStatus) {
            is AuthStatus.Unknown -> {
                // weight(1f) gives this box the full height left below the banner.
                Box(Modifier.weight(1f).fillMaxWidth()) { LoadingScreen() }
            }
            else -> {
                val configuration = LocalConfiguration.current
                // Smallest width does not change with rotation, so a 600dp device counts as a
                // tablet in both orientations. It still needs landscape to get the side bar.
                val isTablet = configuration.smallestScreenWidthDp >= 600
                val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                // Tablets in landscape without showNav fall through to the Scaffold branch, which
                // then draws no bar.
                if (showNav && isTablet && isLandscape) {
                    Row(Modifier.weight(1f), verticalAlignment = Alignment.Top) {
                        SideNavBar(controller = controller)
                        Box(Modifier.weight(1f).fillMaxSize()) { navContent() }
                    }
                } else {
                    // Content is inset for the system navigation bar only while the bottom bar is
                    // present. Otherwise zero insets let the content reach the bottom edge.
                    val bottomInsets = if (showNav) {
                        NavigationBarDefaults.windowInsets
                    } else {
                        WindowInsets(0)
                    }
                    Scaffold(
                        modifier = Modifier.weight(1f),
                        bottomBar = {
                            if (showNav) {
                                BottomNavBar(controller = controller)
                            }
                        },
                        contentWindowInsets = bottomInsets,
                    ) { innerPadding ->
                        Box(Modifier.padding(innerPadding)) { navContent() }
                    }
                }
            }
        }
    }
}

/*
 * Drives the whole app from launch through the Compose test rule, against the ERP server held by
 * the shared test base. Each test starts signed in unless launch gets signedIn = false, then acts
 * by tapping visible text or content descriptions. It passes by waiting for the text of the screen
 * it expects. Some tests also read the stored session, or drive the shadow connectivity manager,
 * to check what the UI alone cannot show.
 */
package com.qualevia.app

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.qualevia.app.core.auth.AuthSessionStore
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Start, sign-in, organisation, sign-out and connectivity, from MainActivity against the ERP server replacement. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : AppTest() {

    @Test
    fun coldStartWithAStoredSessionOpensTheManufacturingList() {
        launch()
        compose.waitForText("MO-1001")
    }

    @Test
    fun signInShowsEachErrorThenOpensTheManufacturingList() {
        // The login form reports one error per attempt, checked in order: missing email, missing
        // password, then wrong credentials.
        launch(signedIn = false)
        compose.tap("Sign in")
        compose.waitForText("Email is required")
        compose.type("Email", "dana@example.com")
        compose.tap("Sign in")
        compose.waitForText("Password is required")
        compose.type("Password", "wrong")
        compose.tap("Sign in")
        compose.waitForText("Invalid email or password")
        compose.type("Password", "factory123")
        compose.tap("Sign in")
        compose.waitForText("MO-1001")
    }

    @Test
    fun refusedOrganisationLeadsToThePickerWhereAnotherIsChosen() {
        launch(signedIn = false)
        compose.type("Email", "sam@example.com")
        compose.type("Password", "factory123")
        compose.tap("Sign in")
        compose.waitForText("Select Organization")
        // The server refuses this organisation, and the picker must stay open with an error so
        // another one can be tapped.
        compose.tap("Old Mill")
        compose.waitForText("Failed to set organization")
        compose.tap("Northwind Sandbox")
        compose.waitForText("MO-1001")
    }

    @Test
    fun signOutFromTheAccountMenuReturnsToLogin() {
        launch()
        compose.tap("Purchasing")
        compose.tapDescription("Account menu")
        compose.tap("Sign out")
        compose.waitForText("Use your ERP account.")
        // A fresh AuthSessionStore reads persisted storage, so null here proves the org id was
        // cleared, not just in-memory state.
        assertNull(AuthSessionStore(erp.context).activeOrgId)
    }

    @Test
    fun aRefusedSessionSendsTheUserToLogin() {
        launch()
        compose.waitForText("MO-1001")
        // After the server is reset, the next screen's request is refused, and the app must fall
        // back to login and clear the stored organisation.
        erp.server.reset()
        compose.tap("Sales")
        compose.waitForText("Use your ERP account.")
        assertNull(AuthSessionStore(erp.context).activeOrgId)
    }

    @Test
    fun connectivityBannerFollowsTheNetwork() {
        launch()
        val manager = erp.context.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        // Both the active network info and the registered callbacks are changed, so whichever one
        // the app reads reports the drop.
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED),
        )
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        compose.waitForText("No connection", substring = true)
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network) }
        // The banner has up to 5 seconds to disappear after the network returns.
        compose.waitUntil(5_000) { !compose.shows("No connection", substring = true) }
    }
}

/*
 * Checks where the tab labels sit. On the default phone-sized screen they share one row. Under a
 * 1280 by 800 dp landscape qualifier they stack down the left edge.
 */
package com.qualevia.app

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The five tabs, as a bottom bar on a phone and a side rail on a landscape tablet. */
@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTest() {

    /**
     * Despite its name, this returns the label's whole bounds in the root, so the tests can read
     * top, bottom and left.
     */
    private fun tabTop(label: String) = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot

    @Test
    fun phoneSwitchesTabsFromTheBottomBar() {
        launch()
        compose.tap("Sales")
        compose.waitForText("Sales orders")
        compose.tap("Stocktakes")
        compose.waitForText("Search stocktakes")
        compose.tap("Shipping")
        compose.waitForText("Sales Shipping")
        assertEquals(tabTop("Sales").top, tabTop("Stocktakes").top)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun landscapeTabletSwitchesTabsFromTheSideRail() {
        launch()
        compose.tap("Purchasing")
        compose.waitForText("Receiving")
        val sales = tabTop("Sales")
        val stocktakes = tabTop("Stocktakes")
        assertTrue(stocktakes.top > sales.bottom)
        // The rail lies within 200 px of the left edge, far short of the 1280 dp screen width.
        assertTrue(sales.left < 200f)
    }
}

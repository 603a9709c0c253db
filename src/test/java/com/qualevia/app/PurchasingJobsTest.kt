/*
 * Drives the purchasing tab through MainActivity and reads the seeded purchase orders back from
 * the server's data after each step. The list test walks the status tabs and the search box. The
 * receive test enters a quantity in the receive dialog, then checks the screen, the order status
 * and the item stock.
 */
package com.qualevia.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Purchase order list, detail and receive, from MainActivity against the ERP server replacement. */
@RunWith(RobolectricTestRunner::class)
class PurchasingJobsTest : AppTest() {
    private fun order(id: String) = erp.server.data.purchaseOrders.first { it.id == id }

    @Test
    fun listShowsTabsWithCountsAndSearches() {
        launch()
        compose.tap("Purchasing")
        compose.waitForText("PO-3001", substring = true)
        // The default tab lists PO-3001 but not the partially received PO-3002, which appears only
        // once the Partial tab is chosen.
        assertFalse(compose.shows("PO-3002", substring = true))
        compose.tap("Closed")
        compose.waitForText("PO-3004", substring = true)
        compose.waitForText("PO-3005", substring = true)
        compose.tap("Partial")
        compose.waitForText("PO-3002", substring = true)
        compose.tap("Ordered")
        compose.type("Search supplier, item, PO#", "Clinker")
        compose.waitForText("No purchase orders match")
    }

    @Test
    fun receivingPartOfAnOrderMovesItToPartial() {
        launch()
        compose.tap("Purchasing")
        compose.tap("PO-3001")
        compose.tap("RECEIVE")
        compose.waitForText("Receive PO-3001")
        compose.type("Qty received now", "40")
        compose.tap("Receive")
        erp.await { order("po-1").status == "partial" }
        compose.waitForText("PARTIAL")
        compose.waitForText("60", substring = true)
        assertEquals("60", erp.server.data.item("mat-gypsum")!!.stock)
    }
}

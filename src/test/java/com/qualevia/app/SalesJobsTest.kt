/*
 * Drives the sales and shipping tabs through MainActivity, checking each step on screen and then
 * in the server's sales and manufacturing orders. It covers list filters and search, and
 * confirming through the oversell warning from both the list and the detail screen. It also covers
 * creating manufacturing orders, and the shipping queue's bill of lading and its two ship paths.
 */
package com.qualevia.app

import android.content.Intent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sales order list and detail, and the shipping queue, from MainActivity against the ERP server replacement. */
@RunWith(RobolectricTestRunner::class)
class SalesJobsTest : AppTest() {
    private fun order(id: String) = erp.server.data.salesOrders.first { it.id == id }

    @Test
    fun listFiltersAndSearches() {
        launch()
        compose.tap("Sales")
        compose.waitForText("SO-2001")
        compose.tap("Shipped")
        compose.waitForText("SO-2006")
        assertFalse(compose.shows("SO-2001"))
        compose.tap("All")
        compose.type("Search orders", "Atlas")
        compose.waitForText("SO-2004")
        assertFalse(compose.shows("SO-2006"))
    }

    @Test
    fun listConfirmsAfterTheOversellWarningThenCreatesManufacturingOrders() {
        launch()
        compose.tap("Sales")
        // The first Confirm on the list is SO-2001's, the only draft order; the Proceed button in
        // the oversell warning is what confirms it.
        compose.tap("Confirm")
        compose.waitForText("Oversell Warning")
        compose.tap("Proceed")
        erp.await { order("so-1").status == "confirmed" }
        // Narrowing the list to SO-2001, and waiting until SO-2002 is gone, makes the "Create MOs
        // (1)" button the confirmed order's.
        compose.type("Search orders", "SO-2001")
        compose.waitForNoText("SO-2002")
        compose.tap("Create MOs (1)")
        compose.tap("Open manufacturing")
        compose.waitForText("MO-1006")
        val created = erp.server.data.manufacturingOrders.last()
        assertEquals("so-1" to "20", created.salesOrderId to created.plannedQuantity)
    }

    @Test
    fun detailConfirmsAfterTheOversellWarningAndCreatesManufacturingOrders() {
        launch()
        compose.tap("Sales")
        compose.tap("SO-2001")
        compose.tap("Confirm order")
        compose.tap("Proceed")
        compose.waitForText("CONFIRMED")
        compose.tapDescription("Back")
        compose.tap("SO-2005")
        compose.tap("Create manufacturing orders")
        compose.waitForText("MO-1006")
        assertEquals("so-5", erp.server.data.manufacturingOrders.last().salesOrderId)
    }

    @Test
    fun shippingQueueViewsTheBolAndShipsAfterConfirmation() {
        val scenario = launch()
        compose.tap("Shipping")
        compose.tap("VIEW BOL")
        var chooser: Intent? = null
        compose.waitUntil(10_000) {
            // nextStartedActivity is consumed as it is read, so the first intent found is kept
            // rather than overwritten by a later null.
            scenario.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivity }
            chooser != null
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val pdf = File(erp.context.cacheDir, "bol/BOL-SO-2004-S1.pdf")
        assertTrue(pdf.readText().startsWith("%PDF"))

        compose.tap("MARK LOADED & SHIP")
        // The capitalised button opens a confirmation whose button reads "Mark Loaded & Ship"; tap
        // matches exact, case-sensitive text, so it tells the two apart.
        compose.tap("Mark Loaded & Ship")
        erp.await { order("so-4").status == "shipped" }
        compose.waitForNoText("SO-2004")
        // With SO-2004 gone, the first ship button is SO-2003's, and its confirmation reads
        // "Create Load & Ship" instead.
        compose.tap("MARK LOADED & SHIP")
        compose.tap("Create Load & Ship")
        erp.await { order("so-3").status == "shipped" }
        assertEquals("60", erp.server.data.item("prod-mortar")!!.stock)
    }
}

/*
 * Walks manufacturing order jobs end to end through the UI, from the list screen to the detail,
 * create and execution screens, and on to shipping. Each test launches signed in and drives the
 * screens by visible text. Results are checked both on screen and in the ERP server's order
 * records. erp.await polls those records, so a test waits for the server to apply a change rather
 * than for the UI alone.
 */
package com.qualevia.app

import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasScrollToIndexAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Manufacturing order list, detail, create and execution, from MainActivity against the ERP server replacement. */
@RunWith(RobolectricTestRunner::class)
class ManufacturingJobsTest : AppTest() {
    /**
     * Reads the server-side record, not the UI, and throws if no order has that id.
     */
    private fun order(id: String) = erp.server.data.manufacturingOrders.first { it.id == id }

    @Test
    fun listFiltersSearchesRefreshesAndReleasesAfterTheShortageWarning() {
        launch()
        compose.waitForText("MO-1001")
        // The Done filter must hide MO-1001 while showing a completed order.
        compose.tap("Done")
        compose.waitForText("MO-1004")
        assertEquals(false, compose.shows("MO-1001"))
        compose.tap("Draft")
        compose.waitForText("MO-1002")
        compose.type("Search orders", "1002")
        compose.waitForNoText("MO-1001")
        // Changing the server record, then swiping down on the first scrollable list, proves
        // pull-to-refresh reloads from the server.
        order("mo-2").plannedQuantity = "7"
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeDown(startY = top, endY = bottom) }
        compose.waitForText("7 bags", substring = true)
        compose.tap("All")
        compose.type("1002", "1001")
        compose.waitForNoText("MO-1002")
        compose.tap("Release")
        // The shortage warning lists each short material with need, have and the difference, here
        // 25.0 - 20.0 = 5.0.
        compose.waitForText("• Gypsum: need 25.0, have 20.0 (short 5.0)")
        compose.tap("Release anyway")
        // Waits for the server to record the release before checking the button that follows it.
        erp.await { order("mo-1").status == "released" }
        compose.waitForText("Execute")
    }

    @Test
    fun detailSwapsAMaterialReleasesAndGoesToExecution() {
        launch()
        compose.tap("MO-1002")
        compose.tap("Swap")
        compose.tap("White Clinker")
        // The swap is confirmed in the server's ingredient list before the UI is checked.
        erp.await { order("mo-2").ingredients[0].itemId == "mat-white-clinker" }
        compose.waitForText("White Clinker")
        // After the swap, the server holds 49.5 as the per-unit quantity.
        assertEquals("49.5", order("mo-2").ingredients[0].quantityPerUnit)
        compose.tap("RELEASE")
        compose.tap("EXECUTE")
        compose.waitForText("Pick White Clinker")
    }

    @Test
    fun detailCancelsAfterConfirmation() {
        launch()
        compose.tap("MO-1001")
        // CANCEL only opens a confirmation; the order is cancelled when "Cancel order" is tapped.
        compose.tap("CANCEL")
        compose.tap("Cancel order")
        compose.waitForText("CANCELLED")
        assertEquals("cancelled", order("mo-1").status)
    }

    @Test
    fun createValidatesThenOpensTheNewOrder() {
        launch()
        compose.tapDescription("New manufacturing order")
        // An empty form must show the product error before anything is sent.
        compose.tap("Create order")
        compose.waitForText("Select a product")
        compose.tap("Select product")
        compose.tap("Grey Cement 50kg")
        // Picking a product must fill its ingredients before quantity is entered.
        compose.waitForText("Portland Clinker")
        compose.type("Planned quantity", "2")
        compose.tap("Create order")
        compose.waitForText("Manufacturing Order")
        compose.waitForText("MO-1006")
        // The new order is the last one in the server's list.
        assertEquals("2", erp.server.data.manufacturingOrders.last().plannedQuantity)
    }

    @Test
    fun discreteExecutionPicksRecordsCompletesAndHandsOffToShipping() {
        launch()
        compose.tap("MO-1005")
        compose.tap("EXECUTE")
        // Each pick must remove its own button before the next is tapped.
        for (name in listOf("Portland Clinker", "Gypsum", "Paper Bag")) {
            compose.tap("Pick $name")
            compose.waitForNoText("Pick $name")
        }
        compose.tap("Record output")
        compose.type("Quantity", "1")
        compose.tap("Record")
        // Recording 1 of a planned 2 bags shows partial output, and completion is still allowed.
        compose.waitForText("Output 1 / 2 bags", substring = true)
        compose.tap("Complete order")
        compose.waitForText("Order completed")
        compose.tap("Go to shipping")
        compose.waitForText("Sales Shipping")
        assertEquals("completed", order("mo-5").status)
        assertEquals("1", order("mo-5").actualQuantity)
    }

    @Test
    fun batchExecutionOverridesAShortPickAndCompletesBatchByBatch() {
        launch()
        compose.tap("MO-1003")
        compose.tap("EXECUTE")
        compose.tap("Pick White Clinker")
        // A short pick needs explicit override before it is recorded.
        compose.tap("Pick anyway")
        compose.waitForNoText("Pick White Clinker")
        // Batches are started and completed in order, and each completed button must disappear
        // before the next batch.
        for (batch in 1..2) {
            compose.tap("Start batch $batch")
            compose.tap("Complete batch $batch")
            compose.waitForNoText("Complete batch $batch")
        }
        compose.waitForText("Order completed")
        compose.tap("View order")
        compose.waitForText("COMPLETED")
        assertEquals("40", order("mo-3").actualQuantity)
    }
}

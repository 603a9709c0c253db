/*
 * Checks the sales rules below the screens using SalesOrderListViewModel and
 * ShippingQueueViewModel, plus the pure filter and message functions. Both ViewModels run on a
 * real repository and network stack over the ERP server replacement. The repository helper signs
 * in and returns the wiring, so each test can run the main looper until its ViewModel state
 * settles.
 */
package com.qualevia.app

import com.qualevia.app.salesorders.SalesOrderApi
import com.qualevia.app.salesorders.SalesOrderDetail
import com.qualevia.app.salesorders.SalesOrderListUiState
import com.qualevia.app.salesorders.SalesOrderListViewModel
import com.qualevia.app.salesorders.SalesOrderRepository
import com.qualevia.app.salesorders.ShipSalesShipmentResult
import com.qualevia.app.salesorders.ShippingQueueAction
import com.qualevia.app.salesorders.ShippingQueueUiState
import com.qualevia.app.salesorders.ShippingQueueViewModel
import com.qualevia.app.salesorders.SoFilter
import com.qualevia.app.salesorders.buildShipmentCompletionMessage
import com.qualevia.app.salesorders.matchesFilter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the sales jobs: list filter and order, shipping messages, and the ship paths. */
@RunWith(RobolectricTestRunner::class)
class SalesRulesTest {
    @get:Rule
    val erp = ErpServerRule()

    private fun repository(): Pair<AppWiring, SalesOrderRepository> {
        // Sign-in comes before the wiring and any ViewModel, because the ViewModels here start
        // loading as soon as they are constructed and share the app's cookie jar with signIn.
        erp.signIn()
        val wiring = AppWiring(erp)
        return wiring to SalesOrderRepository(wiring.retrofit.create(SalesOrderApi::class.java), wiring.json)
    }

    @Test
    fun listSortsByDueDateThenNewestAndFiltersByStatus() {
        val (wiring, repository) = repository()
        val viewModel = SalesOrderListViewModel(repository)
        wiring.idleUntil { viewModel.uiState.value is SalesOrderListUiState.Success }
        val orders = (viewModel.uiState.value as SalesOrderListUiState.Success).orders
        // The ViewModel hands the list over already ordered. The filters then pick single orders
        // from it: Shipped gives only SO-2006, and Draft gives only SO-2001.
        assertEquals(listOf("SO-2006", "SO-2004", "SO-2003", "SO-2002", "SO-2001", "SO-2005"), orders.map { it.orderNumber })
        assertEquals(listOf("SO-2006"), orders.filter { matchesFilter(it, SoFilter.Shipped) }.map { it.orderNumber })
        assertEquals(listOf("SO-2001"), orders.filter { matchesFilter(it, SoFilter.Draft) }.map { it.orderNumber })
    }

    @Test
    fun completionMessagesFollowTheOrderStatusAndInvoice() {
        val order = SalesOrderDetail(id = "s", orderNumber = "SO-1", customerId = "c", status = "shipped", totalAmount = "0", createdAt = "", updatedAt = "")
        val shipped = ShipSalesShipmentResult("sh", "s", orderShipped = true)
        assertEquals(
            "Shipment loaded. SO-1 is now shipped. Xero invoice INV-7 was created. Email was not sent.",
            buildShipmentCompletionMessage("SO-1", shipped, order.copy(xeroPushStatus = "pushed", xeroInvoiceNumber = "INV-7")),
        )
        // With no Xero push status, the same shipment asks for office review instead of naming an
        // invoice.
        assertEquals(
            "Shipment loaded. SO-1 is now shipped. Xero invoice sync needs office review.",
            buildShipmentCompletionMessage("SO-1", shipped, order),
        )
        // orderShipped false on a partially_shipped order switches to the partial wording and
        // drops the invoice sentence.
        assertEquals(
            "Shipment loaded. SO-1 is partially shipped. Remaining quantities still need shipment.",
            buildShipmentCompletionMessage("SO-1", shipped.copy(orderShipped = false), order.copy(status = "partially_shipped")),
        )
        // alreadyRecorded replaces the whole message with one short sentence naming the order's
        // status.
        assertEquals("Shipment was already recorded. SO-1 is shipped.", buildShipmentCompletionMessage("SO-1", shipped, order, alreadyRecorded = true))
    }

    @Test
    fun shipNowCreatesAShipmentAndAnAlreadyShippedOneCountsAsShipped() {
        val (wiring, repository) = repository()
        val viewModel = ShippingQueueViewModel(repository)
        wiring.idleUntil { viewModel.uiState.value is ShippingQueueUiState.Success }
        val queue = (viewModel.uiState.value as ShippingQueueUiState.Success).orders
        // createLoadAndShip takes only the order, unlike markLoadedAndShip below, which also takes
        // one of the order's shipments.
        viewModel.createLoadAndShip(queue.first { it.orderNumber == "SO-2003" })
        wiring.idleUntil { viewModel.action.value is ShippingQueueAction.Success }
        assertEquals("shipped", erp.server.data.salesOrders.first { it.id == "so-3" }.status)

        // Clears the first Success so that the wait below sees the second action's result, not
        // this one.
        viewModel.clearAction()
        // Someone else ships SO-2004 first; this queue still shows it.
        runBlocking { repository.shipShipment("so-4", "shp-1") }
        val atlas = queue.first { it.orderNumber == "SO-2004" }
        // The queue snapshot still lists SO-2004 with its one shipment, which the server has
        // already shipped. The ViewModel reports this as Success with the already-recorded message
        // rather than as an error.
        viewModel.markLoadedAndShip(atlas, atlas.shipments.single())
        wiring.idleUntil { viewModel.action.value is ShippingQueueAction.Success }
        assertEquals(ShippingQueueAction.Success("Shipment was already recorded. SO-2004 is shipped."), viewModel.action.value)
    }
}

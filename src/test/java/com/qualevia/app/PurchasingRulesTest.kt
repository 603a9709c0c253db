/*
 * Tests the purchasing rules below the screens. sortPurchaseOrders runs on hand-built list items.
 * PurchaseOrderDetailViewModel runs on a real repository and network stack over the ERP server
 * replacement. The receive test loads po-1 and submits quantities one after another, clearing the
 * receive state between tries so that each result is read fresh.
 */
package com.qualevia.app

import androidx.lifecycle.SavedStateHandle
import com.qualevia.app.purchasing.PurchaseOrderApi
import com.qualevia.app.purchasing.PurchaseOrderDetailUiState
import com.qualevia.app.purchasing.PurchaseOrderDetailViewModel
import com.qualevia.app.purchasing.PurchaseOrderListItem
import com.qualevia.app.purchasing.PurchaseOrderRepository
import com.qualevia.app.purchasing.ReceivePurchaseOrderInput
import com.qualevia.app.purchasing.ReceivePurchaseOrderState
import com.qualevia.app.purchasing.sortPurchaseOrders
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the purchasing jobs: the status sort and the receive checks. */
@RunWith(RobolectricTestRunner::class)
class PurchasingRulesTest {
    @get:Rule
    val erp = ErpServerRule()

    @Test
    fun listSortsByStatusThenExpectedDateThenNewest() {
        // Only the id, status and dates vary; createdAt and updatedAt share one value, which
        // defaults to the oldest date used here.
        fun po(id: String, status: String, expected: String? = null, created: String = "2026-12-01") =
            PurchaseOrderListItem(id, id, "S", status, expectedDate = expected, createdAt = created, updatedAt = created)
        val sorted = sortPurchaseOrders(
            listOf(
                po("cancelled", "cancelled"), po("draft", "draft"), po("undated-new", "ordered", created = "2026-12-09"),
                po("undated-old", "ordered"), po("late", "ordered", "2026-12-30"), po("soon", "ordered", "2026-12-18"),
                po("partial", "partial"), po("mystery", "on_hold"),
            ),
        )
        // Ordered orders come first: dated ones by earliest expected date (the 18th before the
        // 30th), then undated ones with the newest created first. Partial, draft and cancelled
        // follow, and an unknown status such as on_hold sorts last.
        assertEquals(listOf("soon", "late", "undated-new", "undated-old", "partial", "draft", "cancelled", "mystery"), sorted.map { it.id })
    }

    @Test
    fun receiveRefusesNothingZeroAndTooMuchThenGoesPartialThenReceived() {
        erp.signIn()
        val wiring = AppWiring(erp)
        val viewModel = PurchaseOrderDetailViewModel(
            SavedStateHandle(mapOf("id" to "po-1")),
            PurchaseOrderRepository(wiring.retrofit.create(PurchaseOrderApi::class.java), wiring.json),
        )
        wiring.idleUntil { viewModel.uiState.value is PurchaseOrderDetailUiState.Success }
        // Each call sends pol-1 with the given text and pol-2 blank, so only pol-1 can count as
        // entered; a blank pol-1 leaves nothing to receive.
        fun receive(gypsum: String): ReceivePurchaseOrderState {
            viewModel.receive(listOf(ReceivePurchaseOrderInput("pol-1", gypsum), ReceivePurchaseOrderInput("pol-2", "")))
            wiring.idleUntil { viewModel.receiveState.value !is ReceivePurchaseOrderState.Loading }
            return viewModel.receiveState.value.also { viewModel.clearReceiveState() }
        }
        assertEquals(ReceivePurchaseOrderState.Error("Enter at least one received quantity"), receive(" "))
        assertEquals(ReceivePurchaseOrderState.Error("Received quantity must be greater than 0"), receive("0"))
        // 100.5 is refused while 40 and then 60 are accepted, so pol-1 starts with at least 100
        // and less than 100.5 remaining.
        assertEquals(ReceivePurchaseOrderState.Error("Cannot receive more than remaining quantity"), receive("100.5"))
        assertEquals(ReceivePurchaseOrderState.Success, receive("40"))
        assertEquals("partial", erp.server.data.purchaseOrders.first().status)
        assertEquals(ReceivePurchaseOrderState.Success, receive("60"))
        // pol-2 is received on its own once pol-1 is full, and only then is the order checked for
        // the received status.
        viewModel.receive(listOf(ReceivePurchaseOrderInput("pol-2", "500")))
        wiring.idleUntil { viewModel.receiveState.value is ReceivePurchaseOrderState.Success }
        assertEquals("received", erp.server.data.purchaseOrders.first().status)
    }
}

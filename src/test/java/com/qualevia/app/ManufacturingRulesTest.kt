/*
 * Tests the rules under the manufacturing screens without driving the UI. The list's sorting,
 * grouping and filtering runs on in-memory items. Form checks run through the create view model
 * against the ERP server rule, and BOM and pick error mapping runs against a MockWebServer with
 * queued replies. Assertions read returned rows, ApiResult values and server records.
 */
package com.qualevia.app

import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.network.NetworkModule
import com.qualevia.app.manufacturing.CreateManufacturingOrderViewModel
import com.qualevia.app.manufacturing.CreateMoStatus
import com.qualevia.app.manufacturing.ItemSummary
import com.qualevia.app.manufacturing.ManufacturableProductOption
import com.qualevia.app.manufacturing.ManufacturingApi
import com.qualevia.app.manufacturing.ManufacturingListRow
import com.qualevia.app.manufacturing.ManufacturingOrderListItem
import com.qualevia.app.manufacturing.ManufacturingRepository
import com.qualevia.app.manufacturing.MoFilter
import com.qualevia.app.manufacturing.ShortageResponse
import com.qualevia.app.manufacturing.filterAndGroup
import com.qualevia.app.salesorders.SalesOrderApi
import com.qualevia.app.salesorders.SalesOrderRepository
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The rules under the manufacturing jobs: list order and grouping, the form's checks, BOMs, pick errors. */
@RunWith(RobolectricTestRunner::class)
class ManufacturingRulesTest {
    /**
     * Supplies the ERP server used by the create-form test.
     */
    @get:Rule
    val erp = ErpServerRule()

    /**
     * Builds a list item that defaults to draft, with no rank, date or customer, so each test item
     * sets only what it needs.
     */
    private fun mo(id: String, status: String = "draft", rank: Int? = null, date: String? = null, customer: String? = null, created: String = "2026-12-01") =
        ManufacturingOrderListItem(
            id = id, orderNumber = id, plannedQuantity = "1", status = status, priorityRank = rank,
            plannedDate = date, salesCustomerName = customer, createdAt = created,
        )

    /**
     * Flattens a row to order ids: a customer group gives all its orders, a standalone row gives
     * one.
     */
    private fun ManufacturingListRow.ids() = when (this) {
        is ManufacturingListRow.Customer -> group.orders.map { it.id }
        is ManufacturingListRow.Standalone -> listOf(order.id)
    }

    @Test
    fun listSortsByRankThenDatedFirstThenDateThenNewestAndGroupsCustomers() {
        // Expected order: rank first, then dated before undated, dates ascending, and undated
        // newest created first. Acme's group sits at its earliest date (12-02) and carries
        // acme-late (12-31) ahead of late (12-30).
        val orders = listOf(
            mo("undated-old", created = "2026-12-01"), mo("undated-new", created = "2026-12-05"),
            mo("late", date = "2026-12-30"), mo("early", date = "2026-12-02", customer = "Acme"),
            mo("ranked", rank = 1), mo("acme-late", date = "2026-12-31", customer = "Acme"),
            mo("done", status = "completed"),
        )
        val rows = orders.filterAndGroup(MoFilter.All, "")
        assertEquals(
            listOf(listOf("ranked"), listOf("early", "acme-late"), listOf("late"), listOf("undated-new"), listOf("undated-old")),
            rows.filter { "done" !in it.ids() }.map { it.ids() },
        )
        assertEquals(listOf(listOf("done")), orders.filterAndGroup(MoFilter.Done, "").map { it.ids() })
        // "acme" matches the customer name "Acme" regardless of case, and the group survives the
        // Draft filter as a whole.
        assertEquals(listOf(listOf("early", "acme-late")), orders.filterAndGroup(MoFilter.Draft, "acme").map { it.ids() })
    }

    @Test
    fun createChecksTheFormInOrderAndSendsBatchesTimesYield() {
        // Signs in on the server rule first, so the repositories' real calls are accepted.
        erp.signIn()
        val wiring = AppWiring(erp)
        val viewModel = CreateManufacturingOrderViewModel(
            ManufacturingRepository(wiring.retrofit.create(ManufacturingApi::class.java), wiring.json),
            SalesOrderRepository(wiring.retrofit.create(SalesOrderApi::class.java), wiring.json),
        )
        // submit sets the Error status without waiting, and the cast fails the test if another
        // status results.
        fun submitError(): String {
            viewModel.submit()
            return (viewModel.status.value as CreateMoStatus.Error).message
        }
        assertEquals("Select a product", submitError())
        viewModel.selectProduct(ManufacturableProductOption("prod-white", "White Cement 25kg", manufacturingMode = "batch", expectedBatchYield = "20"))
        // Picking a product loads its BOM without blocking, so the test waits for the three
        // ingredients.
        wiring.idleUntil { viewModel.form.value.ingredients.size == 3 }
        viewModel.updatePlannedQuantity("")
        assertEquals("Enter batches", submitError())
        // 1.5 passes the empty-batches check and only fails later on the whole-number rule, so the
        // checks in between can be reached.
        viewModel.updatePlannedQuantity("1.5")
        viewModel.form.value.ingredients.forEach { viewModel.removeIngredient(it.itemId) }
        assertEquals("Add at least one ingredient", submitError())
        viewModel.addIngredient(ItemSummary("mat-limestone", "Limestone", itemType = "material", unit = "kg"))
        assertEquals("Fill in all ingredient quantities", submitError())
        viewModel.updateIngredientQuantity("mat-limestone", "100")
        assertEquals("Enter a whole number of batches", submitError())
        viewModel.updatePlannedQuantity("2")
        viewModel.submit()
        wiring.idleUntil { viewModel.status.value is CreateMoStatus.Success }
        // Batch mode sends batches times yield: 2 × 20 = 40 as the planned quantity.
        assertEquals("40", erp.server.data.manufacturingOrders.last().plannedQuantity)
    }

    /**
     * Wires the repository to the mock server with the production Json settings.
     */
    private fun mockRepository(mock: MockWebServer) = NetworkModule.provideJson().let { json ->
        ManufacturingRepository(
            Retrofit.Builder().baseUrl(mock.url("/")).client(OkHttpClient())
                .addConverterFactory(json.asConverterFactory("application/json".toMediaType())).build()
                .create(ManufacturingApi::class.java),
            json,
        )
    }

    @Test
    fun bomComesFromTheCurrentRevisionElseTheFirst() = runBlocking {
        val mock = MockWebServer()
        val repository = mockRepository(mock)
        // Each revision has one component whose id and name are the given text, so the picked
        // revision is visible in itemId.
        fun revision(id: String, current: Boolean, item: String) =
            """{"id":"$id","productId":"p","revisionNumber":1,"isCurrent":$current,"components":[{"id":"c$id","componentId":"$item","componentName":"$item","componentItemType":"material","unitName":"kg","quantity":"2","sortOrder":0}]}"""
        // The three queued replies cover a flagged current revision, no current flag (first
        // revision used), and an empty list.
        mock.enqueue(MockResponse().setBody("[${revision("1", false, "old")},${revision("2", true, "current")}]"))
        mock.enqueue(MockResponse().setBody("[${revision("1", false, "first")},${revision("2", false, "second")}]"))
        mock.enqueue(MockResponse().setBody("[]"))
        assertEquals("current", (repository.getCurrentBom("p") as ApiResult.Success).data.single().itemId)
        assertEquals("first", (repository.getCurrentBom("p") as ApiResult.Success).data.single().itemId)
        // An empty revision list becomes a GeneralError with this message, not an empty Success.
        assertEquals("Product BOM not found", (repository.getCurrentBom("p") as ApiResult.GeneralError).message)
        mock.shutdown()
    }

    @Test
    fun pickErrorsPreferTheShortageThenTheServerTextThenTheDefaults() = runBlocking {
        val mock = MockWebServer()
        val repository = mockRepository(mock)
        // The four replies give a 409 with a shortage body, a 409 with only an error text, an
        // empty 409 and a 500, consumed in that order.
        mock.enqueue(MockResponse().setResponseCode(409).setBody("""{"error":"Short","shortage":{"ingredients":[]}}"""))
        mock.enqueue(MockResponse().setResponseCode(409).setBody("""{"error":"Quarantined lot"}"""))
        mock.enqueue(MockResponse().setResponseCode(409))
        mock.enqueue(MockResponse().setResponseCode(500))
        val shortage = repository.pickIngredient("o", "i") as ApiResult.Conflict
        assertTrue(shortage.body is ShortageResponse)
        val plain = repository.pickIngredient("o", "i") as ApiResult.Conflict
        // A 409 without shortage still yields a ShortageResponse body, with the server's text as
        // message and a null shortage.
        assertEquals("Quarantined lot" to null, plain.message to (plain.body as ShortageResponse).shortage)
        // An empty 409 falls back to a default conflict message.
        assertEquals("Insufficient stock", (repository.pickIngredient("o", "i") as ApiResult.Conflict).message)
        // Non-409 errors become GeneralError with this default text.
        assertEquals("Failed to mark ingredient done", (repository.pickIngredient("o", "i") as ApiResult.GeneralError).message)
        mock.shutdown()
    }
}

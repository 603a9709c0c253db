/*
 * Checks StocktakeDetailViewModel and StocktakeRepository against the ERP server replacement. The
 * tests cover scope options, which lines count as dirty, a save racing a further edit, and the
 * save that complete runs first. repository() signs in and sets the shared wiring, so it must run
 * before any wiring.idleUntil call; in the last test it runs while the ViewModel's arguments are
 * built.
 */
package com.qualevia.app

import androidx.lifecycle.SavedStateHandle
import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.stocktakes.StocktakeActionState
import com.qualevia.app.stocktakes.StocktakeApi
import com.qualevia.app.stocktakes.StocktakeDetailUiState
import com.qualevia.app.stocktakes.StocktakeDetailViewModel
import com.qualevia.app.stocktakes.StocktakeRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the stocktake jobs: scope groups, dirty lines, edits during a save, and saving before completing. */
@RunWith(RobolectricTestRunner::class)
class StocktakeRulesTest {
    @get:Rule
    val erp = ErpServerRule()

    private lateinit var wiring: AppWiring

    private fun repository(): StocktakeRepository {
        erp.signIn()
        wiring = AppWiring(erp)
        return StocktakeRepository(wiring.retrofit.create(StocktakeApi::class.java), wiring.json)
    }

    private fun StocktakeDetailViewModel.lines() = (uiState.value as StocktakeDetailUiState.Success).lineStates

    @Test
    fun scopeOptionsGroupEachTypesCategories() = runBlocking {
        val groups = (repository().listScopeOptions() as ApiResult.Success).data
        // Quick scopes come first, then one group per item type with its categories in
        // alphabetical order. Each category value is written as type:category:name.
        assertEquals(
            listOf(
                "Quick scopes" to listOf("all", "material", "product"),
                "Material categories" to listOf("material:category:Additives", "material:category:Binders", "material:category:Packaging"),
                "Product categories" to listOf("product:category:Cement", "product:category:Dry mixes"),
            ),
            groups.map { group -> group.label to group.options.map { it.value } },
        )
    }

    @Test
    fun onlyChangedLinesAreSavedAndABlankCountIsSavedAsNull() {
        val repository = repository()
        // Seeds the saved count that dirtiness is measured against.
        erp.server.data.stocktakes.first { it.id == "st-2" }.lines.single().countedQty = "198"
        val viewModel = StocktakeDetailViewModel(SavedStateHandle(mapOf("id" to "st-2")), repository)
        wiring.idleUntil { viewModel.uiState.value is StocktakeDetailUiState.Success }
        viewModel.updateCount("stl-3", "199")
        assertEquals(true, viewModel.lines().single().isDirty)
        // Typing the saved value back clears the dirty flag, so dirty means different from the
        // saved count, not merely edited.
        viewModel.updateCount("stl-3", "198")
        assertEquals(false, viewModel.lines().single().isDirty)
        // A blank count differs from 198, so the line stays dirty and the save sends it as null
        // instead of skipping it.
        viewModel.updateCount("stl-3", "")
        viewModel.saveDraft()
        wiring.idleUntil { (viewModel.uiState.value as? StocktakeDetailUiState.Success)?.lineStates?.single()?.isDirty == false }
        assertNull(erp.server.data.stocktakes.first { it.id == "st-2" }.lines.single().countedQty)
    }

    @Test
    fun aCountEditedWhileASaveIsInFlightOutlivesTheReload() {
        val repository = repository()
        // st-1 is made a draft, since saving counts fails on a completed stocktake, as the last
        // test shows.
        erp.server.data.stocktakes.first { it.id == "st-1" }.status = "draft"
        val viewModel = StocktakeDetailViewModel(SavedStateHandle(mapOf("id" to "st-1")), repository)
        wiring.idleUntil { viewModel.uiState.value is StocktakeDetailUiState.Success }
        viewModel.updateCount("stl-1", "495")
        viewModel.saveDraft()
        // This edit lands after saveDraft has started and before its reload arrives.
        viewModel.updateCount("stl-2", "301")
        wiring.idleUntil { (viewModel.uiState.value as? StocktakeDetailUiState.Success)?.stocktake?.lines?.get(0)?.countedQty == "495" }
        // The saved line takes its value from the reload and is clean. The line edited during the
        // save keeps 301 and stays dirty rather than being reset by the reload.
        assertEquals(listOf("495" to false, "301" to true), viewModel.lines().map { it.currentCount to it.isDirty })
    }

    @Test
    fun completeStopsWhenTheCountsCanNotBeSavedFirst() {
        val viewModel = StocktakeDetailViewModel(SavedStateHandle(mapOf("id" to "st-2")), repository())
        wiring.idleUntil { viewModel.uiState.value is StocktakeDetailUiState.Success }
        viewModel.updateCount("stl-3", "150")
        // Completing the stocktake on the server after the edit makes the save that complete runs
        // first fail, so complete stops with an error.
        erp.server.data.stocktakes.first { it.id == "st-2" }.status = "completed"
        viewModel.complete()
        wiring.idleUntil { viewModel.actionState.value is StocktakeActionState.Error }
        assertEquals(StocktakeActionState.Error("Failed to save counts before completing"), viewModel.actionState.value)
    }
}

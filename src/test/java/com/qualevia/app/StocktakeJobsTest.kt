/*
 * Drives the stocktake tab through MainActivity: creating a stocktake scoped to one material
 * category, entering counts, saving a draft and completing it. Each test reads the new stocktake
 * back as the last one in the server's list. The second test moves stock on the server partway
 * through to raise the completion warning.
 */
package com.qualevia.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stocktake list, create and detail, from MainActivity against the ERP server replacement. */
@RunWith(RobolectricTestRunner::class)
class StocktakeJobsTest : AppTest() {
    private fun created() = erp.server.data.stocktakes.last()

    private fun count(itemName: String, value: String) {
        compose.waitForText(itemName)
        // Count fields are told apart by their container's content description, "Count <item>",
        // not by their own text.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasContentDescription("Count $itemName"))).performTextReplacement(value)
    }

    @Test
    fun createFromTheScopeDialogListsThatCategoryAndTheListReloads() {
        launch()
        compose.tap("Stocktakes")
        compose.waitForText("ACTIVE SESSION")
        compose.tapDescription("New stocktake")
        compose.tap("All Items")
        compose.tap("Binders")
        compose.tap("Create Stocktake")
        compose.waitForText("Portland Clinker")
        compose.waitForText("White Clinker")
        assertEquals("material:category:Binders", created().scope)
        Espresso.pressBack()
        // The new draft heads the list as the active session too; its card is the one that opens.
        compose.waitForText(created().name)
        compose.tap("0 / 2 counted · 0 variances")
        compose.waitForText("Portland Clinker")
    }

    @Test
    fun countsAreSavedThenCompletionWarnsOfMovedStock() {
        launch()
        compose.tap("Stocktakes")
        compose.tapDescription("New stocktake")
        compose.tap("All Items")
        compose.tap("Binders")
        compose.tap("Create Stocktake")
        count("Portland Clinker", "495")
        count("White Clinker", "301")
        compose.waitForText("2 UNSAVED")
        compose.tap("Save Draft")
        erp.await { created().lines.all { it.countedQty != null } }
        compose.waitForNoText("2 UNSAVED")
        // Moving the stock from its snapshot of 500 to 480 after the counts are saved is what the
        // completion warning reports.
        erp.server.data.item("mat-clinker")!!.stock = "480"
        compose.tap("Complete")
        // inDialog taps the last Complete, which is the dialog's, not the screen's own button.
        compose.tap("Complete", inDialog = true)
        compose.waitForText("• Portland Clinker: snapshot 500, current 480")
        compose.tap("CONFIRM AND COMPLETE")
        erp.await { created().status == "completed" }
        // Completion sets the item's stock to the counted 495, not to the current 480.
        assertEquals("495", erp.server.data.item("mat-clinker")!!.stock)
    }
}

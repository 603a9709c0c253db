/*
 * Draws the lazy-list row at a given index, choosing a customer group folder or a single order
 * card by the row's subtype. Customer folders receive busyId itself, while standalone cards only
 * learn whether any action is busy.
 */
package com.qualevia.app.manufacturing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ManufacturingRowItem(
    private val items: List<ManufacturingListRow>,
    private val busyId: String?,
    private val onNavigateToDetail: (String) -> Unit,
    private val onRelease: (String) -> Unit,
    private val onNavigateToExecution: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val row = items[index]
        when (row) {
            is ManufacturingListRow.Customer -> CustomerGroupFolder(
                group = row.group,
                busyId = busyId,
                onNavigateToDetail = onNavigateToDetail,
                onRelease = onRelease,
                onNavigateToExecution = onNavigateToExecution,
                onOpenDetail = onNavigateToDetail,
            )
            is ManufacturingListRow.Standalone -> {
                // Each lambda passes this order's id to the shared callbacks, and both card click
                // and open-detail go to the detail callback.
                val mo = row.order
                MoCard(
                    order = mo,
                    anyActionBusy = busyId != null,
                    onCardClick = { onNavigateToDetail(mo.id) },
                    onRelease = { onRelease(mo.id) },
                    onNavigateToExecution = { onNavigateToExecution(mo.id) },
                    onOpenDetail = { onNavigateToDetail(mo.id) },
                )
            }
        }
    }
}

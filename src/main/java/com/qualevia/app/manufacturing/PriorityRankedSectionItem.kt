/*
 * Renders the whole priority-ranked orders section as one lazy-list item and forwards the ranked
 * list and callbacks to it. Cards only learn whether any action is busy, and the detail callback
 * serves both navigation and open-detail.
 */
package com.qualevia.app.manufacturing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PriorityRankedSectionItem(
    private val rankedOrders: List<ManufacturingOrderListItem>,
    private val busyId: String?,
    private val onNavigateToDetail: (String) -> Unit,
    private val onRelease: (String) -> Unit,
    private val onNavigateToExecution: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PriorityRankedOrdersSection(
            orders = rankedOrders,
            anyActionBusy = busyId != null,
            onNavigateToDetail = onNavigateToDetail,
            onRelease = onRelease,
            onNavigateToExecution = onNavigateToExecution,
            onOpenDetail = onNavigateToDetail,
        )
    }
}

/*
 * Breaks ties left by the previous comparator by planned date, in ascending string order.
 */
package com.qualevia.app.manufacturing

internal class PlannedDateTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val byPrevious = previous.compare(a, b)
        if (byPrevious != 0) return byPrevious
        val first = a as ManufacturingOrderListItem
        val second = b as ManufacturingOrderListItem
        // A missing date counts as an empty string, so it sorts before any non-empty date.
        return compareValues(first.plannedDate ?: "", second.plannedDate ?: "")
    }
}

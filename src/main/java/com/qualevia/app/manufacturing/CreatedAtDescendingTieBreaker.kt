/*
 * Defers to the previous comparator and, only when it reports a tie, orders
 * ManufacturingOrderListItem values by createdAt, so tie-breakers can be stacked in a chain.
 */
package com.qualevia.app.manufacturing

// Newest first: arguments are swapped.
internal class CreatedAtDescendingTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val byPrevious = previous.compare(a, b)
        if (byPrevious != 0) return byPrevious
        val first = a as ManufacturingOrderListItem
        val second = b as ManufacturingOrderListItem
        return compareValues(second.createdAt, first.createdAt)
    }
}

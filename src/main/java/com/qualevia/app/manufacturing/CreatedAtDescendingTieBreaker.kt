package com.qualevia.app.manufacturing

// Newest first: arguments are swapped.
internal class CreatedAtDescendingTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val ar = previous.compare(a, b)
        if (ar != 0) return ar
        val as_ = a as ManufacturingOrderListItem
        val bs = b as ManufacturingOrderListItem
        // Consulted only when previous ties. Equal createdAt values leave the pair tied.
        return compareValues(bs.createdAt, as_.createdAt)
    }
}

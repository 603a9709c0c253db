package com.qualevia.app.manufacturing

internal class PlannedDateTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val ar = previous.compare(a, b)
        if (ar != 0) return ar
        val as_ = a as ManufacturingOrderListItem
        val bs = b as ManufacturingOrderListItem
        // Consulted only when previous ties. Planned dates are compared as strings, in lexical
        // order.
        return compareValues(as_.plannedDate ?: "", bs.plannedDate ?: "")
    }
}

package com.qualevia.app.manufacturing

// Orders with a planned date come before those without one.
internal class PlannedDateMissingTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val ar = previous.compare(a, b)
        if (ar != 0) return ar
        val as_ = a as ManufacturingOrderListItem
        val bs = b as ManufacturingOrderListItem
        // Consulted only when previous ties. False sorts before true, so two dated or two undated
        // orders still tie.
        return compareValues(as_.plannedDate == null, bs.plannedDate == null)
    }
}

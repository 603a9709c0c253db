package com.qualevia.app.manufacturing

// Orders with a planned date come before those without one.
internal class PlannedDateMissingTieBreaker<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val byPrevious = previous.compare(a, b)
        if (byPrevious != 0) return byPrevious
        val first = a as ManufacturingOrderListItem
        val second = b as ManufacturingOrderListItem
        // Consulted only when previous ties. False sorts before true, so two dated or two undated
        // orders still tie.
        return compareValues(first.plannedDate == null, second.plannedDate == null)
    }
}

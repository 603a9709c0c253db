/*
 * Orders ManufacturingOrderListItem values ascending by rankSortValue, and other types fail the
 * cast.
 */
package com.qualevia.app.manufacturing

internal class RankComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val ra = rankSortValue(a as ManufacturingOrderListItem)
        val rb = rankSortValue(b as ManufacturingOrderListItem)
        return compareValues(ra, rb)
    }
}

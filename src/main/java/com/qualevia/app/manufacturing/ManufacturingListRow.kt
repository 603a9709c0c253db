package com.qualevia.app.manufacturing

/**
 * One row in the manufacturing list: either a customer folder or a standalone order row.
 */
internal sealed class ManufacturingListRow {
    abstract val key: String

    data class Customer(val group: CustomerGroup) : ManufacturingListRow() {
        /**
         * Prefixes keep keys distinct across row kinds, even when a group key equals an order id.
         */
        override val key: String = "customer:${group.key}"
    }

    data class Standalone(val order: ManufacturingOrderListItem) : ManufacturingListRow() {
        override val key: String = "order:${order.id}"
    }
}

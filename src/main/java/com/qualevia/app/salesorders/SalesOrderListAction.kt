package com.qualevia.app.salesorders

/** Per-row action state in the list. */
sealed class SalesOrderListAction {
    data object Idle : SalesOrderListAction()
    /**
     * Names the order whose action is in progress.
     */
    data class Busy(val orderId: String) : SalesOrderListAction()
    data class Confirmed(val orderId: String) : SalesOrderListAction()

    /** Outcome of MO creation: number of created orders and the skipped lines. */
    data class MoCreationResult(
        val orderId: String,
        val createdCount: Int,
        val skipped: List<SkippedLine> = emptyList(),
    ) : SalesOrderListAction()

    /** Asks the user to confirm proceeding despite an oversell. */
    data class OversellConfirmation(
        val orderId: String,
        val oversell: OversellPayload,
    ) : SalesOrderListAction()

    /**
     * Unlike the other non-idle states, an error carries no order id, so it does not name the row
     * it came from.
     */
    data class Error(val message: String) : SalesOrderListAction()
}

package com.qualevia.app.manufacturing

/**
 * State of an action started from the manufacturing list, including a stock shortage
 * that needs the user's confirmation.
 */
sealed class ManufacturingListAction {
    data object Idle : ManufacturingListAction()

    /**
     * Holds the id of the order whose action is still running.
     */
    data class Busy(val orderId: String) : ManufacturingListAction()

    data object Released : ManufacturingListAction()

    /** Stock is short for the given order; carries the shortage details to confirm. */
    data class ShortageConfirmation(val orderId: String, val shortage: ShortagePayload) : ManufacturingListAction()

    /**
     * Carries only a message text, with no order id.
     */
    data class Error(val message: String) : ManufacturingListAction()
}

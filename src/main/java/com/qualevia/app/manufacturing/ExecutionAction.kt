package com.qualevia.app.manufacturing

import com.qualevia.app.salesorders.LinkedMo
import com.qualevia.app.salesorders.SalesOrderDetail
import com.qualevia.app.salesorders.SalesShipment

/**
 * Sealed, so every state is declared here and a when expression over it needs no else branch;
 * adding a state makes each such expression handle it.
 */
sealed class ExecutionAction {
    data object Idle : ExecutionAction()
    /** Work is in progress; the tag labels what is running. */
    data class Busy(val tag: String) : ExecutionAction()
    /** An error occurred; carries the message to show. */
    data class Error(val message: String) : ExecutionAction()
    /**
     * Carries no fields, so the dialog's content is not held in this state.
     */
    data object OutputDialog : ExecutionAction()

    /**
     * Handoff after an order completes: carries the sales order together with its
     * still-open manufacturing orders, any draft shipment, and how many shipments
     * were already shipped.
     */
    data class CompletionHandoff(
        val salesOrder: SalesOrderDetail,
        val openManufacturingOrders: List<LinkedMo>,
        val activeDraftShipment: SalesShipment?,
        val shippedShipmentCount: Int
    ) : ExecutionAction()

    /**
     * Asks for confirmation of a pick requirement for [ingredientId] given the
     * reported [shortage].
     */
    data class PickRequirementConfirmation(
        val ingredientId: String,
        val shortage: ShortagePayload
    ) : ExecutionAction()
}

package com.qualevia.app.salesorders

import java.io.File
import kotlinx.serialization.Serializable

/** Body of POST /api/sales-orders/{id}/confirm; true resends after an oversell warning. */
@Serializable
data class ConfirmSalesOrderRequest(val confirmOversell: Boolean = false)

sealed class SalesOrderListUiState {
    data object Loading : SalesOrderListUiState()
    data class Success(val orders: List<SalesOrderListItem>) : SalesOrderListUiState()
    data class Error(val message: String) : SalesOrderListUiState()
}

/** Creating manufacturing orders from the sales order detail. */
sealed class CreateMoState {
    data object Idle : CreateMoState()
    data object Loading : CreateMoState()
    data class Success(val orderNumbers: List<String>) : CreateMoState()
    data class Error(val message: String) : CreateMoState()
}

/** Confirming the sales order from its detail, with the oversell warning between tries. */
sealed class ConfirmSoState {
    data object Idle : ConfirmSoState()
    data object Loading : ConfirmSoState()
    data object Success : ConfirmSoState()
    data class Error(val message: String) : ConfirmSoState()
    data class OversellConfirmation(val oversell: OversellPayload) : ConfirmSoState()
}

sealed class ShippingQueueUiState {
    data object Loading : ShippingQueueUiState()
    data class Success(val orders: List<SalesShippingQueueRow>) : ShippingQueueUiState()
    data class Error(val message: String) : ShippingQueueUiState()
}

/** One shipping action at a time: its confirmation, its progress, then its outcome. */
sealed class ShippingQueueAction {
    data object Idle : ShippingQueueAction()
    data object Busy : ShippingQueueAction()
    data class ConfirmShip(val order: SalesShippingQueueRow, val shipment: SalesShipment) : ShippingQueueAction()
    data class ConfirmShipNow(val order: SalesShippingQueueRow) : ShippingQueueAction()
    data class BolReady(val file: File) : ShippingQueueAction()
    data class Success(val message: String) : ShippingQueueAction()
    data class Error(val message: String) : ShippingQueueAction()
}

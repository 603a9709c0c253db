/*
 * Drives a shipping queue screen through two state flows: uiState holds the loaded queue or a load
 * error, and action holds the prompts, busy marker, results and errors of the current ship or
 * bill-of-lading request. The queue loads on construction and reloads after each successful ship.
 * Ship operations check the row's readiness, set Busy, call the repository and then replace Busy
 * with a Success or Error action. Shipping without an existing shipment first creates a delivery
 * shipment from the remaining quantities, then ships the newest draft. clearAction returns action
 * to Idle once the UI has handled it.
 */
package com.qualevia.app.salesorders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ShippingQueueViewModel @Inject constructor(
    private val repository: SalesOrderRepository,
) : ViewModel() {

    /**
     * Starts as Loading so the screen shows progress before the first fetch, launched from init,
     * completes.
     */
    private val _uiState = MutableStateFlow<ShippingQueueUiState>(ShippingQueueUiState.Loading)
    val uiState: StateFlow<ShippingQueueUiState> = _uiState.asStateFlow()

    /**
     * Kept apart from uiState so a failed ship or a download changes only the transient action and
     * leaves the loaded queue on screen.
     */
    private val _action = MutableStateFlow<ShippingQueueAction>(ShippingQueueAction.Idle)
    val action: StateFlow<ShippingQueueAction> = _action.asStateFlow()

    init {
        refresh()
    }

    fun retry() = refresh()

    /**
     * Each call launches a new coroutine and resets to Loading; earlier calls are not cancelled,
     * so whichever repository reply arrives last sets the state. Any result other than the three
     * handled kinds becomes a fixed error message.
     */
    fun refresh() {
        viewModelScope.launch {
            _uiState.value = ShippingQueueUiState.Loading
            when (val result = repository.getShippingQueue()) {
                is ApiResult.Success -> {
                    _uiState.value = ShippingQueueUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _uiState.value = ShippingQueueUiState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _uiState.value = ShippingQueueUiState.Error(result.message)
                }
                else -> _uiState.value = ShippingQueueUiState.Error("Failed to load shipping queue")
            }
        }
    }

    /**
     * Only emits a confirmation prompt for the UI, and nothing is shipped here; a row whose
     * readiness is not "ready" produces its readiness message as an error instead.
     */
    fun requestShip(
        order: SalesShippingQueueRow,
        shipment: SalesShipment,
    ) {
        if (!canShip(order)) {
            _action.value = ShippingQueueAction.Error(order.shippingReadiness.message)
            return
        }
        _action.value = ShippingQueueAction.ConfirmShip(order, shipment)
    }

    /**
     * Same readiness gate as requestShip, for a row that has no chosen shipment.
     */
    fun requestShipNow(order: SalesShippingQueueRow) {
        if (!canShip(order)) {
            _action.value = ShippingQueueAction.Error(order.shippingReadiness.message)
            return
        }
        _action.value = ShippingQueueAction.ConfirmShipNow(order)
    }

    /**
     * A request made while Busy is ignored; on success the repository's result, produced using
     * cacheDir, is handed to the UI in BolReady.
     */
    fun viewBol(order: SalesShippingQueueRow, shipment: SalesShipment, cacheDir: File) {
        if (_action.value is ShippingQueueAction.Busy) return
        viewModelScope.launch {
            _action.value = ShippingQueueAction.Busy
            when (val result = repository.downloadShipmentBol(order.salesOrderId, shipment, cacheDir)) {
                is ApiResult.Success -> {
                    _action.value = ShippingQueueAction.BolReady(result.data)
                }
                is ApiResult.NetworkError -> {
                    _action.value = ShippingQueueAction.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _action.value = ShippingQueueAction.Error(result.message)
                }
                else -> _action.value = ShippingQueueAction.Error("Failed to load BOL")
            }
        }
    }

    /**
     * A Busy action drops the call silently. Busy is the coroutine's first step, and with
     * viewModelScope's immediate main dispatcher it is set before this call returns, so a repeat
     * tap from the main thread sees it.
     */
    fun markLoadedAndShip(order: SalesShippingQueueRow, shipment: SalesShipment) {
        if (_action.value is ShippingQueueAction.Busy) return
        if (!canShip(order)) {
            _action.value = ShippingQueueAction.Error(order.shippingReadiness.message)
            return
        }
        viewModelScope.launch {
            _action.value = ShippingQueueAction.Busy
            // Busy stays until the ship call and its follow-up detail fetch finish.
            _action.value = shipAndBuildCompletionAction(order, shipment.id)
        }
    }

    /**
     * Ships in one step: build a shipment from the remaining quantities, create it, find it among
     * the order's drafts, then ship it; any failure stops the chain with an Error action.
     */
    fun createLoadAndShip(order: SalesShippingQueueRow) {
        if (_action.value is ShippingQueueAction.Busy) return
        if (!canShip(order)) {
            _action.value = ShippingQueueAction.Error(order.shippingReadiness.message)
            return
        }
        val shipmentInput = buildShipNowRequest(order)
        // For example, if every line has both quantities at "0", the list is empty and no network
        // call is made.
        if (shipmentInput.lines.isEmpty()) {
            _action.value = ShippingQueueAction.Error("No remaining lines to ship")
            return
        }
        viewModelScope.launch {
            _action.value = ShippingQueueAction.Busy
            val createResult = repository.createShipment(order.salesOrderId, shipmentInput)
            // The success value carries the order's shipment list, which is searched below.
            if (createResult !is ApiResult.Success) {
                when (createResult) {
                    is ApiResult.NetworkError -> {
                        _action.value = ShippingQueueAction.Error(createResult.message)
                    }
                    is ApiResult.GeneralError -> {
                        _action.value = ShippingQueueAction.Error(createResult.message)
                    }
                    else -> _action.value = ShippingQueueAction.Error("Failed to prepare shipment")
                }
                return@launch
            }
            // The newly created shipment is the draft with the highest sequence.
            val createdShipment = createResult.data.shipments
                .filter { it.status == "draft" }
                .maxByOrNull { it.sequence }
            // The shipment may exist on the server even though it cannot be identified, so the
            // queue is reloaded to show the server's state.
            if (createdShipment == null) {
                _action.value = ShippingQueueAction.Error("Shipment could not be loaded")
                refresh()
                return@launch
            }
            _action.value = shipAndBuildCompletionAction(order, createdShipment.id)
        }
    }

    fun clearAction() {
        _action.value = ShippingQueueAction.Idle
    }

    /**
     * Shared ship step for both flows. On success it fetches the order detail for its latest
     * status and invoice fields, passing null if that fetch fails, reloads the queue and builds
     * the Success message. A network error or any other failure returns Error without a reload.
     */
    private suspend fun shipAndBuildCompletionAction(
        order: SalesShippingQueueRow,
        shipmentId: String,
    ): ShippingQueueAction {
        val orderId = order.salesOrderId
        when (val shipResult = repository.shipShipment(orderId, shipmentId)) {
            is ApiResult.Success -> {
                val refreshedOrder = when (val detailResult = repository.getById(orderId)) {
                    is ApiResult.Success -> detailResult.data
                    else -> null
                }
                refresh()
                return ShippingQueueAction.Success(
                    buildShipmentCompletionMessage(
                        orderNumber = refreshedOrder?.orderNumber ?: order.orderNumber,
                        shipResult = shipResult.data,
                        order = refreshedOrder,
                    ),
                )
            }
            is ApiResult.NetworkError -> {
                return ShippingQueueAction.Error(shipResult.message)
            }
            is ApiResult.GeneralError -> {
                // A shipment that was already shipped is reported as a success.
                if (shipResult.message.contains("already shipped", ignoreCase = true)) {
                    // No ship result exists on this path, so orderShipped is taken from the
                    // refetched order. If the fetch fails, orderShipped is false and the message
                    // reports a partial shipment.
                    val refreshedOrder = when (val detailResult = repository.getById(orderId)) {
                        is ApiResult.Success -> detailResult.data
                        else -> null
                    }
                    refresh()
                    return ShippingQueueAction.Success(
                        buildShipmentCompletionMessage(
                            orderNumber = refreshedOrder?.orderNumber ?: order.orderNumber,
                            shipResult = ShipSalesShipmentResult(
                                shipmentId = shipmentId,
                                orderId = orderId,
                                orderShipped = refreshedOrder?.status == "shipped",
                            ),
                            order = refreshedOrder,
                            alreadyRecorded = true,
                        ),
                    )
                }
                // Any other general error passes the server message through unchanged.
                return ShippingQueueAction.Error(shipResult.message)
            }
            else -> {
                return ShippingQueueAction.Error("Failed to ship shipment")
            }
        }
    }

    /**
     * Requests every line with quantity left to ship, in sortOrder, as a delivery with no date or
     * notes.
     */
    private fun buildShipNowRequest(order: SalesShippingQueueRow): SalesShipmentInput {
        // Worked cases: unplanned "0" and remaining "3" give "3"; unplanned "2" and remaining "3"
        // give "2". A non-numeric string counts as 0, and a line with nothing positive is skipped.
        // The chosen quantity keeps its original string form.
        val lines = order.lines
            .sortedBy { it.sortOrder }
            .mapNotNull { line ->
                // Prefer the unplanned remaining quantity, falling back to the remaining quantity.
                val quantity = line.unplannedRemainingQuantity.takeIf { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
                    ?: line.remainingQuantity.takeIf { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
                    ?: return@mapNotNull null
                SalesShipmentInputLine(
                    salesOrderLineId = line.id,
                    quantity = quantity,
                )
            }
        return SalesShipmentInput(
            fulfillmentType = "delivery",
            lines = lines,
        )
    }
}

/**
 * Only the exact state "ready" passes; any other value, including a different casing, blocks
 * shipping.
 */
private fun canShip(order: SalesShippingQueueRow): Boolean {
    return order.shippingReadiness.state == "ready"
}

/**
 * Chooses the completion text from the refetched order's status and from the ship result's
 * orderShipped flag.
 */
internal fun buildShipmentCompletionMessage(
    orderNumber: String,
    shipResult: ShipSalesShipmentResult,
    order: SalesOrderDetail?,
    alreadyRecorded: Boolean = false,
): String {
    // The already-recorded wording is used only when the refetched order confirms "shipped";
    // otherwise the normal wording follows.
    if (alreadyRecorded && order?.status == "shipped") {
        return "Shipment was already recorded. $orderNumber is shipped."
    }
    return when {
        // The partial text wins whenever either source says the order is not fully shipped; for
        // example, order status "shipped" with orderShipped false still gives the partial text.
        order?.status == "partially_shipped" || !shipResult.orderShipped ->
            "Shipment loaded. $orderNumber is partially shipped. Remaining quantities still need shipment."
        order?.status == "shipped" || shipResult.orderShipped -> {
            // The invoice wording needs xeroPushStatus "pushed". With a null order, from a failed
            // detail fetch, the office-review text is shown.
            if (order?.xeroPushStatus == "pushed") {
                val invoiceNumber = order.xeroInvoiceNumber
                // A missing or blank invoice number falls back to the generic invoice sentence.
                val invoiceDetail = if (invoiceNumber.isNullOrBlank()) "Xero invoice was created." else "Xero invoice $invoiceNumber was created."
                "Shipment loaded. $orderNumber is now shipped. $invoiceDetail Email was not sent."
            } else {
                "Shipment loaded. $orderNumber is now shipped. Xero invoice sync needs office review."
            }
        }
        else -> null
    } ?: "Shipment loaded. $orderNumber is partially shipped. Remaining quantities still need shipment."
}

/*
 * Loads one purchase order by the id found in the navigation arguments and records received
 * quantities against it. Two flows feed the screen: uiState holds the order's loading, loaded or
 * error state, and receiveState tracks a receive attempt from idle through loading to success or
 * error. receive reads the order out of uiState, so it needs a successful load first. It checks
 * the status and every input line before calling the repository, then swaps in the order the
 * server returns.
 */
package com.qualevia.app.purchasing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PurchaseOrderDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: PurchaseOrderRepository
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when the arguments carry no id, so a missing id
     * fails at construction instead of on the first request.
     */
    private val id: String = checkNotNull(savedStateHandle["id"])

    private val _uiState = MutableStateFlow<PurchaseOrderDetailUiState>(PurchaseOrderDetailUiState.Loading)
    val uiState: StateFlow<PurchaseOrderDetailUiState> = _uiState.asStateFlow()

    private val _receiveState = MutableStateFlow<ReceivePurchaseOrderState>(ReceivePurchaseOrderState.Idle)
    val receiveState: StateFlow<ReceivePurchaseOrderState> = _receiveState.asStateFlow()

    init {
        load()
    }

    fun refresh() {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Resetting to Loading on every call means a refresh after an error or a success shows
            // Loading until the new result arrives.
            _uiState.value = PurchaseOrderDetailUiState.Loading

            // Network and general errors keep their own message; any other ApiResult case falls
            // back to a fixed message.
            _uiState.value = when (val result = repository.getById(id)) {
                is ApiResult.Success -> PurchaseOrderDetailUiState.Success(result.data)
                is ApiResult.NetworkError -> PurchaseOrderDetailUiState.Error(result.message)
                is ApiResult.GeneralError -> PurchaseOrderDetailUiState.Error(result.message)
                else -> PurchaseOrderDetailUiState.Error("Failed to load purchase order")
            }
        }
    }

    fun receive(inputs: List<ReceivePurchaseOrderInput>) {
        // Receiving works only on an order currently held as Success; while loading or after a
        // load error it reports an error without contacting the server.
        val order = (_uiState.value as? PurchaseOrderDetailUiState.Success)?.order
        if (order == null) {
            _receiveState.value = ReceivePurchaseOrderState.Error("Purchase order is not loaded")
            return
        }

        // The status is checked before the inputs, so a wrong status is reported even when the
        // quantities are also invalid.
        if (!canReceivePurchaseOrder(order.status)) {
            _receiveState.value = ReceivePurchaseOrderState.Error("Only ordered or partially received purchase orders can be received")
            return
        }

        // Null means validation has already written an Error to receiveState, so the method just
        // stops.
        val requestLines = validateReceiveInputs(order, inputs) ?: return

        viewModelScope.launch {
            _receiveState.value = ReceivePurchaseOrderState.Loading

            when (val result = repository.receive(id, requestLines)) {
                is ApiResult.Success -> {
                    // The returned order replaces the shown one, so the screen reflects the
                    // receipt without a second fetch.
                    _uiState.value = PurchaseOrderDetailUiState.Success(result.data)
                    _receiveState.value = ReceivePurchaseOrderState.Success
                }
                is ApiResult.NetworkError -> {
                    _receiveState.value = ReceivePurchaseOrderState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _receiveState.value = ReceivePurchaseOrderState.Error(result.message)
                }
                else -> {
                    _receiveState.value = ReceivePurchaseOrderState.Error("Failed to receive purchase order")
                }
            }
        }
    }

    /**
     * Apart from initialization, this is the only place that sets Idle, so a Success or Error
     * stays until it is called.
     */
    fun clearReceiveState() {
        _receiveState.value = ReceivePurchaseOrderState.Idle
    }

    /**
     * Returns the request lines, or null after writing an Error at the first failing input; one
     * bad line rejects the whole batch.
     */
    private fun validateReceiveInputs(
        order: PurchaseOrderDetail,
        inputs: List<ReceivePurchaseOrderInput>
    ): List<ReceivePurchaseOrderLineRequest>? {
        val lineById = order.lines.associateBy { it.id }

        // Blank inputs are skipped rather than rejected; for example " 2 " and "" yield a single
        // input "2".
        val normalizedInputs = inputs
            .map { it.copy(quantityReceived = it.quantityReceived.trim()) }
            .filter { it.quantityReceived.isNotBlank() }

        if (normalizedInputs.isEmpty()) {
            _receiveState.value = ReceivePurchaseOrderState.Error("Enter at least one received quantity")
            return null
        }

        val requestLines = mutableListOf<ReceivePurchaseOrderLineRequest>()

        for (input in normalizedInputs) {
            val line = lineById[input.lineId]

            if (line == null) {
                _receiveState.value = ReceivePurchaseOrderState.Error("Purchase order line not found")
                return null
            }

            // Non-numeric text such as "abc" fails to parse, and "0" or "-1" are refused too.
            val quantity = input.quantityReceived.toBigDecimalOrNull()
            if (quantity == null || quantity <= BigDecimal.ZERO) {
                _receiveState.value = ReceivePurchaseOrderState.Error("Received quantity must be greater than 0")
                return null
            }

            // When the remaining text parses, it caps the quantity: remaining "5" accepts 5 but
            // rejects 6. When it does not parse, no cap is applied here.
            val remaining = line.remainingDisplay.toBigDecimalOrNull()
            if (remaining != null && quantity > remaining) {
                _receiveState.value = ReceivePurchaseOrderState.Error("Cannot receive more than remaining quantity")
                return null
            }

            // The trimmed text is sent, not the parsed BigDecimal, so the quantity goes out as
            // typed without surrounding whitespace.
            requestLines.add(
                ReceivePurchaseOrderLineRequest(
                    lineId = input.lineId,
                    quantityReceived = input.quantityReceived,
                    disposition = input.disposition
                )
            )
        }

        return requestLines
    }
}

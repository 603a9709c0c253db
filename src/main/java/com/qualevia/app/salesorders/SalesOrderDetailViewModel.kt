/*
 * Drives a sales order detail screen. It reads the order id from saved navigation state and loads
 * the order and its manufacturing preview in parallel into one UI state flow. Two further flows
 * track the create-manufacturing-orders and confirm actions separately, so their progress and
 * errors never replace the loaded order. A successful action reloads the order, and the screen
 * resets each action flow to Idle once it has shown the outcome.
 */
package com.qualevia.app.salesorders

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SalesOrderDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: SalesOrderRepository,
) : ViewModel() {

    /**
     * checkNotNull throws at construction if the "id" argument is absent, so every later call can
     * assume an order id.
     */
    private val id: String = checkNotNull(savedStateHandle["id"])

    private val _uiState = MutableStateFlow<SalesOrderDetailUiState>(SalesOrderDetailUiState.Loading)
    val uiState: StateFlow<SalesOrderDetailUiState> = _uiState.asStateFlow()

    private val _createMoState = MutableStateFlow<CreateMoState>(CreateMoState.Idle)
    val createMoState: StateFlow<CreateMoState> = _createMoState.asStateFlow()

    private val _confirmSoState = MutableStateFlow<ConfirmSoState>(ConfirmSoState.Idle)
    val confirmSoState: StateFlow<ConfirmSoState> = _confirmSoState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Each reload, including those after a successful action, puts the screen back into
            // Loading.
            _uiState.value = SalesOrderDetailUiState.Loading
            // Both requests start before either await, so they run concurrently and the wait is
            // roughly that of the slower one.
            val orderDeferred = async { repository.getById(id) }
            val previewDeferred = async { repository.getManufacturingPreview(id) }
            val result = orderDeferred.await()
            val previewResult = previewDeferred.await()
            when (result) {
                is ApiResult.Success -> {
                    // A failed preview does not fail the screen: the preview becomes null and only
                    // the order result decides between Success and Error.
                    val preview = (previewResult as? ApiResult.Success)?.data
                    _uiState.value = SalesOrderDetailUiState.Success(result.data, preview)
                }
                is ApiResult.NetworkError -> _uiState.value = SalesOrderDetailUiState.Error(result.message)
                is ApiResult.GeneralError -> _uiState.value = SalesOrderDetailUiState.Error(result.message)
                else -> _uiState.value = SalesOrderDetailUiState.Error("Failed to load order")
            }
        }
    }

    fun createManufacturingOrders() {
        viewModelScope.launch {
            _createMoState.value = CreateMoState.Loading
            when (val result = repository.createManufacturingOrders(id)) {
                is ApiResult.Success -> {
                    // Only the order numbers of the created orders are kept for display.
                    val created = result.data.created.map { it.orderNumber }
                    _createMoState.value = CreateMoState.Success(created)
                    // Reload the order after creating its manufacturing orders
                    load()
                }
                is ApiResult.NetworkError -> _createMoState.value = CreateMoState.Error(result.message)
                is ApiResult.GeneralError -> _createMoState.value = CreateMoState.Error(result.message)
                else -> _createMoState.value = CreateMoState.Error("Failed to create manufacturing orders")
            }
        }
    }

    fun clearCreateMoState() {
        _createMoState.value = CreateMoState.Idle
    }

    fun confirmOrder(confirmOversell: Boolean = false) {
        viewModelScope.launch {
            _confirmSoState.value = ConfirmSoState.Loading
            when (val result = repository.confirm(id, confirmOversell)) {
                is ApiResult.Success -> {
                    _confirmSoState.value = ConfirmSoState.Success
                    load()  // Reload to get updated status
                }
                is ApiResult.Conflict -> {
                    // Extract oversell data from the conflict body, if present
                    val oversell = (result.body as? OversellResponse)?.oversell
                    // Only a Conflict whose body is an OversellResponse carrying oversell data
                    // asks the user to confirm. The screen can then call confirmOrder(true), which
                    // passes the flag on to the repository. Any other conflict is shown as an
                    // error.
                    if (oversell != null) {
                        _confirmSoState.value = ConfirmSoState.OversellConfirmation(oversell)
                    } else {
                        _confirmSoState.value = ConfirmSoState.Error(result.message)
                    }
                }
                is ApiResult.NetworkError -> _confirmSoState.value = ConfirmSoState.Error(result.message)
                is ApiResult.GeneralError -> _confirmSoState.value = ConfirmSoState.Error(result.message)
                else -> _confirmSoState.value = ConfirmSoState.Error("Failed to confirm order")
            }
        }
    }

    /**
     * Has the same effect as clearConfirmSoState. Both return the confirm flow to Idle.
     */
    fun dismissOversellDialog() {
        _confirmSoState.value = ConfirmSoState.Idle
    }

    fun clearConfirmSoState() {
        _confirmSoState.value = ConfirmSoState.Idle
    }
}

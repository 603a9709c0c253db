/*
 * Loads manufacturing orders from the repository and exposes them as screen state with a status
 * filter and release actions. load keeps the full list in allOrders, and applyFilter builds the
 * visible Success state from that list and the current filter, so a filter change never refetches.
 * releaseOrder reports its progress and outcome through action and reloads the list after a
 * successful release. A shortage conflict becomes a confirmation action; calling releaseOrder
 * again with confirmShortage set answers it, and clearAction returns action to Idle.
 */
package com.qualevia.app.manufacturing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ManufacturingOrderListViewModel @Inject constructor(
    private val repository: ManufacturingRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<ManufacturingOrderListUiState>(ManufacturingOrderListUiState.Loading)
    val uiState: StateFlow<ManufacturingOrderListUiState> = _uiState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _action = MutableStateFlow<ManufacturingListAction>(ManufacturingListAction.Idle)
    val action: StateFlow<ManufacturingListAction> = _action.asStateFlow()

    private val _statusFilter = MutableStateFlow(StatusFilter.All)
    val statusFilter: StateFlow<StatusFilter> = _statusFilter.asStateFlow()

    /**
     * Unfiltered result of the last successful load, kept when a later load fails, so a filter
     * change after a failure shows these older orders again.
     */
    private var allOrders: List<ManufacturingOrderListItem> = emptyList()

    init { load() }

    fun refresh() { load() }

    fun setFilter(filter: StatusFilter) {
        _statusFilter.value = filter
        applyFilter()
    }

    fun releaseOrder(id: String, confirmShortage: Boolean = false) {
        // Ignores the call while an earlier release is still Busy.
        if (_action.value is ManufacturingListAction.Busy) return
        viewModelScope.launch {
            _action.value = ManufacturingListAction.Busy(id)
            when (val result = repository.release(id, confirmShortage)) {
                is ApiResult.Success -> {
                    _action.value = ManufacturingListAction.Released
                    load()
                }
                is ApiResult.Conflict -> {
                    val body = result.body
                    // Only a ShortageResponse body with a non-null shortage leads to confirmation;
                    // any other conflict is shown as an error message.
                    val shortage = if (body is ShortageResponse) body.shortage else null
                    if (shortage != null) {
                        _action.value = ManufacturingListAction.ShortageConfirmation(id, shortage)
                    } else {
                        _action.value = ManufacturingListAction.Error(result.message)
                    }
                }
                is ApiResult.NetworkError -> _action.value = ManufacturingListAction.Error(result.message)
                is ApiResult.GeneralError -> _action.value = ManufacturingListAction.Error(result.message)
                is ApiResult.Unauthorized -> _action.value = ManufacturingListAction.Error(result.message)
                is ApiResult.ValidationError -> _action.value = ManufacturingListAction.Error("Validation error")
            }
        }
    }

    fun clearAction() { _action.value = ManufacturingListAction.Idle }

    private fun load() {
        viewModelScope.launch {
            // When a list is already shown, only the refreshing flag is raised so the list stays
            // visible; after an Error or at start the screen goes back to Loading.
            val hasPreviousData = _uiState.value is ManufacturingOrderListUiState.Success
            PerfLog.mark("ManufacturingOrderListViewModel.load start refresh=$hasPreviousData")
            if (hasPreviousData) {
                _isRefreshing.value = true
            } else {
                _uiState.value = ManufacturingOrderListUiState.Loading
            }
            when (val result = PerfLog.measureSuspend("ManufacturingRepository.list") { repository.list() }) {
                is ApiResult.Success -> {
                    allOrders = result.data
                    applyFilter()
                    PerfLog.mark("ManufacturingOrderListViewModel.load success count=${result.data.size}")
                }
                is ApiResult.NetworkError -> _uiState.value = ManufacturingOrderListUiState.Error(result.message)
                is ApiResult.GeneralError -> _uiState.value = ManufacturingOrderListUiState.Error(result.message)
                else -> _uiState.value = ManufacturingOrderListUiState.Error("Failed to load orders")
            }
            // Cleared on every outcome, including the Loading path where it was never raised.
            _isRefreshing.value = false
        }
    }

    private fun applyFilter() {
        // Draft keeps only items whose status is exactly "draft" and Released only "released"; All
        // passes the list unchanged.
        val filtered = when (_statusFilter.value) {
            StatusFilter.All      -> allOrders
            StatusFilter.Draft    -> allOrders.filter { it.status == "draft" }
            StatusFilter.Released -> allOrders.filter { it.status == "released" }
        }
        _uiState.value = ManufacturingOrderListUiState.Success(filtered)
    }
}

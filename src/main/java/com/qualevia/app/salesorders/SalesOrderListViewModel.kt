/*
 * Drives the sales order list screen. It loads orders from the repository into a UI state flow,
 * sorted by requested date, and runs two per-order actions: confirming an order and creating
 * manufacturing orders for it. Each action reports its progress and outcome through a separate
 * action flow, and some successful outcomes trigger a reload. The single loadJob lets only one
 * load run at a time, and a load requested while one is active is dropped rather than queued.
 * clearAction returns the action flow to Idle.
 */
package com.qualevia.app.salesorders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SalesOrderListViewModel @Inject constructor(
    private val repository: SalesOrderRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow<SalesOrderListUiState>(SalesOrderListUiState.Loading)
    val uiState: StateFlow<SalesOrderListUiState> = _uiState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _action = MutableStateFlow<SalesOrderListAction>(SalesOrderListAction.Idle)
    val action: StateFlow<SalesOrderListAction> = _action.asStateFlow()
    /**
     * Holds the most recent load coroutine; load checks whether it is still active to skip
     * overlapping requests.
     */
    private var loadJob: Job? = null

    init {
        load()
    }

    fun refresh() {
        // Uses the same guard as the initial load, so a refresh requested while a load is running
        // is ignored rather than restarted.
        load()
    }

    fun confirmOrder(id: String, confirmOversell: Boolean = false) {
        // Only one action runs at a time; a call made while an action is Busy is ignored.
        if (_action.value is SalesOrderListAction.Busy) return
        viewModelScope.launch {
            _action.value = SalesOrderListAction.Busy(id)
            when (val result = repository.confirm(id, confirmOversell)) {
                is ApiResult.Success -> {
                    _action.value = SalesOrderListAction.Confirmed(id)
                    load()
                }
                is ApiResult.Conflict -> {
                    // A conflict counts as an oversell only when its body is an OversellResponse
                    // with a non-null oversell. Any other conflict is shown as a plain error
                    // carrying the server message.
                    val oversell = (result.body as? OversellResponse)?.oversell
                    _action.value = if (oversell != null) {
                        SalesOrderListAction.OversellConfirmation(id, oversell)
                    } else {
                        SalesOrderListAction.Error(result.message)
                    }
                }
                is ApiResult.NetworkError -> _action.value = SalesOrderListAction.Error(result.message)
                is ApiResult.GeneralError -> _action.value = SalesOrderListAction.Error(result.message)
                else -> _action.value = SalesOrderListAction.Error("Failed to confirm order")
            }
        }
    }

    fun createManufacturingOrders(id: String) {
        if (_action.value is SalesOrderListAction.Busy) return
        viewModelScope.launch {
            _action.value = SalesOrderListAction.Busy(id)
            when (val result = repository.createManufacturingOrders(id)) {
                is ApiResult.Success -> {
                    // Success alone does not mean anything was created. With 0 created and 2
                    // skipped lines, the outcome is reported as an Error built from the skip
                    // reasons, and the list is not reloaded.
                    val createdCount = result.data.created.size
                    val skipped = result.data.skipped
                    if (createdCount > 0) {
                        _action.value = SalesOrderListAction.MoCreationResult(id, createdCount, skipped)
                        load()
                    } else if (skipped.isNotEmpty()) {
                        _action.value = SalesOrderListAction.Error(buildSkippedOnlyMessage(skipped))
                    } else {
                        _action.value = SalesOrderListAction.Error("Failed to create manufacturing orders")
                    }
                }
                is ApiResult.NetworkError -> _action.value = SalesOrderListAction.Error(result.message)
                is ApiResult.GeneralError -> _action.value = SalesOrderListAction.Error(result.message)
                else -> _action.value = SalesOrderListAction.Error("Failed to create manufacturing orders")
            }
        }
    }

    fun clearAction() {
        _action.value = SalesOrderListAction.Idle
    }

    private fun load() {
        if (loadJob?.isActive == true) {
            PerfLog.mark("SalesOrderListViewModel.load skipped active")
            return
        }
        loadJob = viewModelScope.launch {
            // Chooses between a refresh indicator and a full Loading state, so orders already on
            // screen stay visible while isRefreshing is true.
            val hasVisibleData = _uiState.value is SalesOrderListUiState.Success
            PerfLog.mark("SalesOrderListViewModel.load start refresh=$hasVisibleData")
            if (hasVisibleData) {
                _isRefreshing.value = true
            } else {
                _uiState.value = SalesOrderListUiState.Loading
            }
            when (val result = PerfLog.measureSuspend("SalesOrderRepository.listOrders") {
                repository.listOrders()
            }) {
                is ApiResult.Success -> {
                    _uiState.value = SalesOrderListUiState.Success(sortByDueDate(result.data))
                    PerfLog.mark("SalesOrderListViewModel.load success count=${result.data.size}")
                }
                is ApiResult.NetworkError -> _uiState.value = SalesOrderListUiState.Error(result.message)
                is ApiResult.GeneralError -> _uiState.value = SalesOrderListUiState.Error(result.message)
                else -> _uiState.value = SalesOrderListUiState.Error("Failed to load orders")
            }
            // Cleared after every outcome. A failed refresh still replaces the shown list with the
            // Error state.
            _isRefreshing.value = false
        }
    }

    // Orders without a requested date go last; ties are broken by newest creation first.
    private fun sortByDueDate(orders: List<SalesOrderListItem>): List<SalesOrderListItem> =
        orders.sortedWith(
            compareBy<SalesOrderListItem> { it.requestedDate == null }
                .thenBy { it.requestedDate ?: "" }
                .thenByDescending { it.createdAt },
        )

    /**
     * Example: no orders created and reasons "No BOM" and " No BOM " give "No manufacturing orders
     * created. Skipped 2 lines: No BOM".
     */
    private fun buildSkippedOnlyMessage(skipped: List<SkippedLine>): String {
        val generic = "No manufacturing orders created"
        val reasonSummary = skippedReasonSummary(skipped) ?: return generic
        return "$generic. $reasonSummary"
    }

    private fun skippedReasonSummary(skipped: List<SkippedLine>): String? {
        // Null only for an empty list, which makes the caller fall back to the bare generic
        // message.
        if (skipped.isEmpty()) return null
        // Reasons are trimmed before de-duplication so whitespace variants merge, and blank
        // reasons are dropped. The count still includes every skipped line.
        val uniqueReasons = skipped.map { it.reason.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        return if (uniqueReasons.isNotEmpty()) {
            val lineWord = if (skipped.size == 1) "line" else "lines"
            "Skipped ${skipped.size} $lineWord: ${uniqueReasons.joinToString("; ")}"
        } else {
            if (skipped.size == 1) {
                "Skipped 1 line"
            } else {
                "Skipped ${skipped.size} lines"
            }
        }
    }
}

/*
 * Loads the purchase order list from the repository into a StateFlow of UI states and keeps it
 * sorted for display. The constructor starts the first load, and refresh reuses the same path.
 * Each load runs in viewModelScope. It shows Loading only when no list is on screen; otherwise it
 * keeps the list and sets isRefreshing. Every repository result ends as either Success with the
 * sorted list or Error with a message.
 */
package com.qualevia.app.purchasing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PurchaseOrderListViewModel @Inject constructor(
    private val repository: PurchaseOrderRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow<PurchaseOrderListUiState>(PurchaseOrderListUiState.Loading)
    val uiState: StateFlow<PurchaseOrderListUiState> = _uiState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    init {
        load()
    }

    fun refresh() = load()

    private fun load() {
        viewModelScope.launch {
            // After a successful load the list stays visible during a refresh, while from Loading
            // or Error the screen goes back to Loading.
            if (_uiState.value is PurchaseOrderListUiState.Success) _isRefreshing.value = true
            else _uiState.value = PurchaseOrderListUiState.Loading
            _uiState.value = when (val result = repository.listOrders()) {
                is ApiResult.Success -> PurchaseOrderListUiState.Success(sortPurchaseOrders(result.data))
                is ApiResult.NetworkError -> PurchaseOrderListUiState.Error(result.message)
                is ApiResult.GeneralError -> PurchaseOrderListUiState.Error(result.message)
                else -> PurchaseOrderListUiState.Error("Failed to load purchase orders")
            }
            // Cleared after every outcome, including failures and first loads where it was never
            // set.
            _isRefreshing.value = false
        }
    }
}

/** Orders by status priority, then expected date ascending (missing dates last), then newest first. */
fun sortPurchaseOrders(orders: List<PurchaseOrderListItem>): List<PurchaseOrderListItem> =
    orders.sortedWith(compareBy<PurchaseOrderListItem> { purchaseOrderStatusPriority(it.status) }
        .thenBy { it.expectedDate == null }
        .thenBy { it.expectedDate ?: "" }
        .thenByDescending { it.createdAt })

/**
 * Matching ignores case, and any status not listed gets 6, so it sorts after all the known ones.
 */
private fun purchaseOrderStatusPriority(status: String): Int = when (status.lowercase()) {
    "ordered" -> 0
    "partial" -> 1
    "draft" -> 2
    "received" -> 3
    "cancelled" -> 4
    "deleted" -> 5
    else -> 6
}

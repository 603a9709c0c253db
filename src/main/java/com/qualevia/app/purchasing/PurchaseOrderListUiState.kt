/*
 * Describes the order list screen as loading, failed with a message, or loaded with orders.
 */
package com.qualevia.app.purchasing

sealed class PurchaseOrderListUiState {
    data object Loading : PurchaseOrderListUiState()

    data class Error(val message: String) : PurchaseOrderListUiState()

    data class Success(val orders: List<PurchaseOrderListItem>) : PurchaseOrderListUiState()
}

/*
 * Loading, loaded-order and error-message states that the purchase order detail view model moves
 * between.
 */
package com.qualevia.app.purchasing

sealed class PurchaseOrderDetailUiState {
    data object Loading : PurchaseOrderDetailUiState()
    data class Success(val order: PurchaseOrderDetail) : PurchaseOrderDetailUiState()
    data class Error(val message: String) : PurchaseOrderDetailUiState()
}

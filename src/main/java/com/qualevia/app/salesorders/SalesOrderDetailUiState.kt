/*
 * Models the detail screen's states: loading, failure with a message, or the loaded order with an
 * optional manufacturing preview.
 */
package com.qualevia.app.salesorders

sealed class SalesOrderDetailUiState {
    data object Loading : SalesOrderDetailUiState()
    data class Error(val message: String) : SalesOrderDetailUiState()
    data class Success(
        val order: SalesOrderDetail,
        val preview: ManufacturingPreview? = null,
    ) : SalesOrderDetailUiState()
}

/*
 * Detail screen state: exactly one of loading, an error message or a loaded order.
 */
package com.qualevia.app.manufacturing

sealed class ManufacturingDetailUiState {
    data object Loading : ManufacturingDetailUiState()
    data class Error(val message: String) : ManufacturingDetailUiState()
    data class Success(val order: ManufacturingOrderDetail) : ManufacturingDetailUiState()
}

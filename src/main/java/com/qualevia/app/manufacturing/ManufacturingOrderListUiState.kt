/*
 * Sealed so that a `when` over it can cover all three cases; only `Success` carries orders and
 * only `Error` carries text.
 */
package com.qualevia.app.manufacturing

/**
 * UI state of the manufacturing order list.
 */
sealed class ManufacturingOrderListUiState {
    data object Loading                                            : ManufacturingOrderListUiState()

    data class Success(val orders: List< ManufacturingOrderListItem >)  : ManufacturingOrderListUiState()

    data class Error(val message: String)                          : ManufacturingOrderListUiState()
}

/*
 * Holds one of three states: loading, success with an ExecutionDetail, or an error message.
 */
package com.qualevia.app.manufacturing

sealed class ExecutionUiState {
    data object Loading : ExecutionUiState()
    data class Success(val detail: ExecutionDetail) : ExecutionUiState()
    data class Error(val message: String) : ExecutionUiState()
}

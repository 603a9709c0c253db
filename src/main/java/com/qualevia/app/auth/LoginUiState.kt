/*
 * The login screen has three states: idle, in progress, or failed with a message.
 */
package com.qualevia.app.auth

sealed class LoginUiState {
    data object Idle : LoginUiState()
    data object Loading : LoginUiState()
    data class Error(val message: String) : LoginUiState()
}

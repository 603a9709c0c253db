/*
 * Holds the login form's email and password as mutable flows, and reports sign-in progress through
 * the read-only loginState. signIn checks the input synchronously. It then launches a coroutine
 * that sets Loading, gets the repository from the Lazy, and maps the ApiResult to Idle or an Error
 * message. The repository is not requested at construction, only inside that coroutine.
 */
package com.qualevia.app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.auth.AuthRepository
import com.qualevia.app.core.network.ApiResult
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepositoryProvider: Lazy<AuthRepository>
) : ViewModel() {

    /**
     * Wraps a given repository in a Lazy that always returns that same instance.
     */
    constructor(authRepository: AuthRepository) : this(Lazy { authRepository })

    val email    = MutableStateFlow("")
    val password = MutableStateFlow("")

    private val _loginState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val loginState: StateFlow<LoginUiState> = _loginState.asStateFlow()

    fun signIn() {
        // Only the email is trimmed, and the password is sent as typed. A password made only of
        // whitespace still fails the blank check below.
        val emailValue    = email.value.trim()
        val passwordValue = password.value

        if (emailValue.isBlank()) {
            _loginState.value = LoginUiState.Error("Email is required")
            return
        }
        if (passwordValue.isBlank()) {
            _loginState.value = LoginUiState.Error("Password is required")
            return
        }

        viewModelScope.launch {
            _loginState.value = LoginUiState.Loading
            val authRepository = authRepositoryProvider.get()
            // Success goes back to Idle, not to a separate success state. Any ApiResult kind not
            // listed here yields "Sign in failed".
            when (val result = authRepository.signIn(emailValue, passwordValue)) {
                is ApiResult.Success ->
                    _loginState.value = LoginUiState.Idle
                is ApiResult.Unauthorized ->
                    _loginState.value = LoginUiState.Error("Invalid email or password")
                is ApiResult.GeneralError ->
                    _loginState.value = LoginUiState.Error(result.message)
                is ApiResult.NetworkError ->
                    _loginState.value = LoginUiState.Error("Network error: ${result.message}")
                else ->
                    _loginState.value = LoginUiState.Error("Sign in failed")
            }
        }
    }
}

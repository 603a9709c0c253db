/*
 * Renders the sign-in form from three flows on LoginViewModel. The two text fields show email and
 * password and write each keystroke straight back into those flows. loginState decides what the
 * lower part shows: while it is Loading both fields are disabled and the button is replaced by a
 * spinner, and an Error state adds its message under the fields. The button calls viewModel.signIn
 * with no arguments.
 */
package com.qualevia.app.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumError
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant

/** Email and password sign-in; the nav host moves on once the auth state changes. */
@Composable
fun LoginScreen(viewModel: LoginViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, and each new
    // value recomposes the screen.
    val email by viewModel.email.collectAsStateWithLifecycle()
    val password by viewModel.password.collectAsStateWithLifecycle()
    val loginState by viewModel.loginState.collectAsStateWithLifecycle()
    // Computed again on every recomposition. It drives both the fields' enabled flags and the swap
    // between button and spinner below.
    val isLoading = loginState is LoginUiState.Loading

    Box(
        modifier = Modifier.fillMaxSize().background(titaniumBackground),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(text = "ERP Mobile", style = MaterialTheme.typography.headlineMedium)
            Text(
                text = "Use your ERP account.",
                color = titaniumOnSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // onValueChange assigns the flow's value directly, so the view model holds the only
            // copy of the text and the field shows whatever the flow emits back.
            OutlinedTextField(
                value = email,
                onValueChange = { viewModel.email.value = it },
                label = { Text("Email") },
                singleLine = true,
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            // PasswordVisualTransformation only masks what is drawn; the flow still holds the
            // plain text.
            OutlinedTextField(
                value = password,
                onValueChange = { viewModel.password.value = it },
                label = { Text("Password") },
                singleLine = true,
                enabled = !isLoading,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            (loginState as? LoginUiState.Error)?.let {
                // Shown only while the state is Error; any other state removes the message.
                Text(text = it.message, color = titaniumError, style = MaterialTheme.typography.bodySmall)
            }
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                // While loading, the button is not composed at all, and that is what blocks repeat
                // taps.
                Button(onClick = viewModel::signIn, modifier = Modifier.fillMaxWidth()) {
                    Text("Sign in")
                }
            }
        }
    }
}

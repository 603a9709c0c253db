/*
 * Provides the account icon's dropdown and a view model that signs out. AccountMenuButton knows
 * nothing of auth: it only reports the tap through onSignOut, which a caller can route to
 * AccountMenuViewModel.signOut.
 */
package com.qualevia.app.core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.auth.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AccountMenuViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {
    /** Sign-out always ends unauthenticated; the nav host then opens Login. */
    fun signOut() {
        // Runs in viewModelScope, so the call is cancelled if the view model is cleared before it
        // finishes.
        viewModelScope.launch { authRepository.signOut() }
    }
}

@Composable
fun AccountMenuButton(onSignOut: () -> Unit) {
    // Uses remember, not rememberSaveable, so the menu closes after a configuration change.
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(Icons.Filled.AccountCircle, contentDescription = "Account menu")
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The menu closes before onSignOut runs, so it is not left open if the caller
            // navigates away.
            DropdownMenuItem(
                text = { Text("Sign out") },
                onClick = {
                    expanded = false
                    onSignOut()
                },
            )
        }
    }
}

package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.qualevia.app.auth.OrgPickerScreen
import com.qualevia.app.core.auth.AuthStatus

/**
 * Shows the organisation picker with the orgs from [AuthStatus.NeedsOrg], or an
 * empty list for any other status.
 */
internal class OrgPickerContent(
    private val viewModel: AppViewModel,
    private val authStatus: State<AuthStatus>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading the State value here makes this composable recompose whenever the status
        // changes; the safe cast yields null for any other status, so orEmpty supplies the list.
        val orgs = (authStatus.value as? AuthStatus.NeedsOrg)?.orgs.orEmpty()
        OrgPickerScreen(orgs = orgs, authRepository = viewModel.authRepository)
    }
}

/*
 * Holds the app-wide authentication status as a StateFlow that starts at Unknown; each setter
 * replaces the value outright, so collectors see only the latest status, and a repeated equal
 * value is not re-emitted.
 */
package com.qualevia.app.core.auth

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AuthState @Inject constructor() {

    private val _status = MutableStateFlow<AuthStatus>(AuthStatus.Unknown)
    val status: StateFlow<AuthStatus> = _status.asStateFlow()

    fun setAuthenticated(orgId: String) {
        _status.value = AuthStatus.Authenticated(orgId)
    }

    fun setNeedsOrg(orgs: List<Organization>) {
        _status.value = AuthStatus.NeedsOrg(orgs)
    }

    fun setUnauthenticated() {
        _status.value = AuthStatus.Unauthenticated
    }
}

package com.qualevia.app.core.auth

/**
 * Unknown is only the initial state; no AuthState setter returns to it.
 */
sealed class AuthStatus {
    data object Unknown : AuthStatus()
    data object Unauthenticated : AuthStatus()
    /** No active organization yet; one of [orgs] has to be chosen first. */
    data class NeedsOrg(val orgs: List<Organization>) : AuthStatus()
    data class Authenticated(val orgId: String) : AuthStatus()
}

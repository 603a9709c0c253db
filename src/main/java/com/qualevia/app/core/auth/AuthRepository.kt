/*
 * Runs sign-in, session restore, organization choice and sign-out against AuthApi, and mirrors
 * each outcome into AuthSessionStore, which holds the active org id, and AuthState, which exposes
 * the status. Successes pass through setAuthenticated and most failures through
 * setUnauthenticated, so both places are written together. Sign-in, and a session with no active
 * org, both fall into resolveOrgContext, which may instead leave AuthState waiting for an org to
 * be picked. selectOrg is the call that activates a chosen org and then authenticates.
 */
package com.qualevia.app.core.auth

import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.network.PersistentCookieJar
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

@Singleton
class AuthRepository @Inject constructor(
    private val authApi: AuthApi,
    private val cookieJar: PersistentCookieJar,
    private val authState: AuthState,
    private val sessionStore: AuthSessionStore,
) {
    suspend fun signIn(email: String, password: String): ApiResult<UserInfo> {
        return try {
            val response = authApi.signIn(SignInRequest(email, password))
            if (response.isSuccessful) {
                val user = response.body()?.user
                if (user != null) {
                    // Sign-in counts as successful only when the body carries a user and an
                    // organization context is resolved before returning.
                    resolveOrgContext()
                    // AuthState is read here because resolveOrgContext returns nothing;
                    // Unauthenticated means no org could be used, while a needs-org state still
                    // counts as success.
                    if (authState.status.value is AuthStatus.Unauthenticated) {
                        ApiResult.GeneralError("Sign in failed: no organization available", response.code())
                    } else {
                        ApiResult.Success(user)
                    }
                } else {
                    ApiResult.GeneralError("Sign in failed", response.code())
                }
            } else {
                when (response.code()) {
                    // A 401 becomes Unauthorized; any other non-2xx code is kept in a
                    // GeneralError.
                    401 -> ApiResult.Unauthorized()
                    else -> ApiResult.GeneralError("Sign in failed: ${response.code()}", response.code())
                }
            }
        } catch (e: IOException) {
            // Only IOException and HttpException are caught; any other exception, cancellation
            // included, propagates to the caller.
            ApiResult.NetworkError(e.message ?: "Network error")
        } catch (e: HttpException) {
            ApiResult.GeneralError(e.message ?: "HTTP error", e.code())
        }
    }

    /**
     * Stores the org and marks the user authenticated only on a 2xx. A failure leaves AuthState
     * unchanged, so a needs-org state stays in place for another attempt. Exceptions other than
     * IOException propagate.
     */
    suspend fun selectOrg(orgId: String): ApiResult<Unit> {
        return try {
            val response = authApi.setActiveOrganization(SetActiveOrgRequest(orgId))
            if (response.isSuccessful) {
                setAuthenticated(orgId)
                ApiResult.Success(Unit)
            } else {
                ApiResult.GeneralError("Failed to set organization", response.code())
            }
        } catch (e: IOException) {
            ApiResult.NetworkError(e.message ?: "Network error")
        }
    }

    /**
     * The server call's result and any exception are ignored; the finally block clears cookies,
     * then the stored org and state, so local sign-out happens even offline.
     */
    suspend fun signOut() {
        try {
            authApi.signOut()
        } catch (_: Exception) {
            // Ignore — proceed with local cleanup regardless
        } finally {
            cookieJar.clear()
            setUnauthenticated()
        }
    }

    /**
     * Returns true only when the server reports a user. With an active org id it authenticates
     * directly; without one it runs resolveOrgContext and returns true even if that ends
     * unauthenticated or needing an org.
     */
    suspend fun checkSession(): Boolean {
        PerfLog.mark("AuthRepository.checkSession entered")
        return try {
            val sessionResponse = authApi.getSession()
            val session = sessionResponse.body()
            PerfLog.mark(
                "AuthRepository.getSession response code=${sessionResponse.code()} hasUser=${sessionResponse.isSuccessful && session?.user != null}",
            )
            if (sessionResponse.isSuccessful && session?.user != null) {
                val activeOrganizationId = session.session?.activeOrganizationId
                if (!activeOrganizationId.isNullOrBlank()) {
                    PerfLog.mark("AuthRepository.getSession activeOrg=true")
                    setAuthenticated(activeOrganizationId)
                    true
                } else {
                    // A null or blank id, such as "" or "  ", takes this path.
                    PerfLog.measureSuspend("AuthRepository.resolveOrgContext") { resolveOrgContext() }
                    true
                }
            } else if (sessionResponse.code() >= 500) {
                // A server error says nothing of the session, so it is kept as on a network failure.
                if (authState.status.value !is AuthStatus.Authenticated) setUnauthenticated()
                false
            } else {
                // A 4xx response, or a 2xx without a user, clears the session.
                setUnauthenticated()
                false
            }
        } catch (e: IOException) {
            PerfLog.mark("AuthRepository.checkSession networkException=${e::class.java.simpleName}")
            // A lost connection does not sign out a user already marked Authenticated; any other
            // state is reset.
            if (authState.status.value !is AuthStatus.Authenticated) {
                setUnauthenticated()
            }
            false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            PerfLog.mark("AuthRepository.checkSession exception=${e::class.java.simpleName}")
            // Any other exception clears the session even when the state was Authenticated.
            setUnauthenticated()
            false
        }
    }

    /**
     * Throws only on cancellation. When set-active refuses the chosen org, the list is handed on so
     * the user can pick one; every other failure (a failed list call, an empty list or an
     * exception) ends in setUnauthenticated.
     */
    private suspend fun resolveOrgContext() {
        try {
            val orgsResponse = authApi.listOrganizations()
            PerfLog.mark("AuthRepository.listOrganizations code=${orgsResponse.code()}")
            if (!orgsResponse.isSuccessful) {
                setUnauthenticated()
                return
            }
            // A 2xx without a body is treated as an empty list, which selectOrganization turns
            // into null.
            val orgs = orgsResponse.body().orEmpty()
            PerfLog.mark("AuthRepository.resolveOrgContext orgCount=${orgs.size}")
            val org = selectOrganization(orgs)
            if (org == null) {
                setUnauthenticated()
                return
            }
            val setResponse = authApi.setActiveOrganization(SetActiveOrgRequest(org.id))
            PerfLog.mark("AuthRepository.setActiveOrganization code=${setResponse.code()}")
            if (setResponse.isSuccessful) {
                setAuthenticated(org.id)
            } else {
                // The stored org id is cleared before handing on the list, so no earlier id stays
                // saved while AuthState waits for a pick.
                sessionStore.clear()
                authState.setNeedsOrg(orgs)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            PerfLog.mark("AuthRepository.resolveOrgContext exception=${e::class.java.simpleName}")
            setUnauthenticated()
        }
    }

    private fun setAuthenticated(orgId: String) {
        // The store is written before AuthState changes, so code reacting to the new status finds
        // the org id already saved.
        sessionStore.saveActiveOrgId(orgId)
        authState.setAuthenticated(orgId)
    }

    private fun setUnauthenticated() {
        sessionStore.clear()
        authState.setUnauthenticated()
    }

    private fun selectOrganization(orgs: List<Organization>): Organization? {
        // Returns the only org when there is exactly one; otherwise the first without a numeric
        // slug suffix, falling back to the first. Example: slugs "team-1700000000" and "acme" pick
        // "acme"; an empty list gives null.
        return orgs.singleOrNull()
            ?: orgs.firstOrNull { org -> !hasTimestampSuffix(org) }
            ?: orgs.firstOrNull()
    }

    private fun hasTimestampSuffix(org: Organization): Boolean {
        // A slug without a hyphen yields an empty suffix, which fails the length test. Example:
        // "acme-2024" has a 4-digit suffix and is not counted; "x-1234567890" is.
        val suffix = org.slug.substringAfterLast("-", "")
        return suffix.length >= 10 && suffix.all { it.isDigit() }
    }
}

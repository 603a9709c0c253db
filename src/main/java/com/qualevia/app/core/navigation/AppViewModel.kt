/*
 * Exposes app-wide auth status and connectivity as state flows, and starts session restoration
 * when the view model is created. A cached active org id marks auth as authenticated right away,
 * before any network work. Then checkSession runs on the IO dispatcher, and PerfLog records its
 * timing.
 */
package com.qualevia.app.core.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.auth.AuthRepository
import com.qualevia.app.core.auth.AuthSessionStore
import com.qualevia.app.core.auth.AuthState
import com.qualevia.app.core.auth.AuthStatus
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.network.ConnectivityObserver
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    private val authState: AuthState,
    connectivityObserver: ConnectivityObserver,
    authSessionStore: AuthSessionStore,
    private val authRepositoryProvider: Lazy<AuthRepository>
) : ViewModel() {

    val authStatus: StateFlow<AuthStatus> = authState.status
    val isOnline: StateFlow<Boolean> = connectivityObserver.isOnline()
    /**
     * Each read calls Lazy.get(), so the repository is only built on first use; Dagger's Lazy then
     * returns that same instance on every later call.
     */
    val authRepository: AuthRepository get() = authRepositoryProvider.get()

    init {
        val cachedOrgId = authSessionStore.activeOrgId
        if (cachedOrgId != null) {
            PerfLog.mark("AppViewModel.cachedActiveOrg restored")
            // This runs synchronously in init, so authStatus already shows the cached org as
            // authenticated before checkSession finishes.
            authState.setAuthenticated(cachedOrgId)
        }

        viewModelScope.launch(Dispatchers.IO) {
            PerfLog.mark("AppViewModel.checkSession start")
            val hasSession = PerfLog.measureSuspend("AuthRepository.checkSession") {
                authRepositoryProvider.get().checkSession()
            }
            PerfLog.mark("AppViewModel.checkSession finished hasSession=$hasSession")
        }
    }
}

/*
 * Holds a single Boolean flow that says whether the device is reachable. It is seeded once from
 * the platform's current active network. A default-network callback then flips it, and that
 * callback is registered for the life of the singleton.
 */
package com.qualevia.app.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether the device has a connected default network, kept up to date by the platform. */
@Singleton
class ConnectivityObserver @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Declared after connectivityManager because this initializer calls isConnected(). With the
     * two swapped, the call would read a property that is not yet set.
     */
    private val online = MutableStateFlow(isConnected())

    init {
        // onAvailable and onLost run on a platform callback thread. MutableStateFlow accepts
        // writes from any thread.
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                online.value = true
            }

            override fun onLost(network: Network) {
                online.value = false
            }
        })
    }

    /**
     * Callers get a read-only view and cannot set the flag.
     */
    fun isOnline(): StateFlow<Boolean> = online.asStateFlow()

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}

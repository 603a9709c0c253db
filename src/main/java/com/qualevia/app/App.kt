/*
 * Application class for Hilt; after the superclass onCreate, it records a PerfLog process-start
 * mark labelled "App.onCreate".
 */
package com.qualevia.app

import android.app.Application
import com.qualevia.app.core.debug.PerfLog
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        PerfLog.markProcessStart("App.onCreate")
    }
}

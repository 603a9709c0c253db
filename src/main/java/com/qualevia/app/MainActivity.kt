package com.qualevia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.navigation.AppNavHost
import com.qualevia.app.core.ui.theme.ErpMobileTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Marked before super.onCreate, so the timing includes saved-state restore and Hilt
        // injection.
        PerfLog.mark("MainActivity.onCreate start")
        super.onCreate(savedInstanceState)

        // Edge-to-edge so the system bars draw over the content. Then hide the
        // navigation bar with a swipe-to-reveal behavior. The status bar is left visible.
        enableEdgeToEdge()
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.navigationBars())
        // Restore the navigation bar transiently if the user swipes up from the edge.
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContent {
            ErpMobileTheme {
                AppNavHost()
            }
        }
        // setContent only schedules composition, so this mark does not mean a frame was drawn.
        PerfLog.mark("MainActivity.setContent submitted")
        // The posted block runs on a later main-loop pass, so this mark always lands after
        // onCreate returns.
        window.decorView.post { PerfLog.mark("MainActivity.first decorView post") }
    }

    // Re-hide the navigation bar whenever the window regains focus, since the
    // transient reveal is temporary.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            PerfLog.mark("MainActivity.windowFocus=true")
            WindowCompat.getInsetsController(window, window.decorView)
                .hide(WindowInsetsCompat.Type.navigationBars())
        }
    }
}

// Part of the device stand-in (not a real device): the compose test rule that the stand-in and the
// tests host the app in, recomposing on the main thread only, as a phone does.
package com.qualevia.stubs.device

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * The rule's default unconfined dispatcher recomposes on whichever thread resumes a collector, such
 * as an IO worker. Here that work is queued, and the main thread runs it whenever it waits for the
 * app to be idle. State written outside a composition is applied on the main thread, as a phone's
 * main looper does.
 */
@OptIn(ExperimentalTestApi::class)
fun mainThreadComposeRule(): ComposeTestRule {
    val dispatcher = StandardTestDispatcher()
    val mainThreadWork = object : IdlingResource {
        // Robolectric tells idling resources apart by name: each rule's own.
        override fun getName() = "compose work queued for the main thread by $dispatcher"

        override fun isIdleNow(): Boolean {
            dispatcher.scheduler.runCurrent()
            Snapshot.sendApplyNotifications()
            return true
        }

        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
    }
    val rule = createEmptyComposeRule(dispatcher)
    return object : ComposeTestRule by rule {
        override fun apply(base: Statement, description: Description): Statement = object : Statement() {
            override fun evaluate() {
                val main = Handler(Looper.getMainLooper())
                val applyPosted = AtomicBoolean()
                val writes = Snapshot.registerGlobalWriteObserver {
                    if (applyPosted.compareAndSet(false, true)) {
                        main.post {
                            applyPosted.set(false)
                            Snapshot.sendApplyNotifications()
                        }
                    }
                }
                IdlingRegistry.getInstance().register(mainThreadWork)
                try {
                    rule.apply(base, description).evaluate()
                } finally {
                    IdlingRegistry.getInstance().unregister(mainThreadWork)
                    writes.dispose()
                }
            }
        }
    }
}

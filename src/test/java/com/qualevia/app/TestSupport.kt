package com.qualevia.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.qualevia.app.core.auth.AuthSessionStore
import com.qualevia.app.core.network.PersistentCookieJar
import com.qualevia.stubs.device.mainThreadComposeRule
import com.qualevia.stubs.erp.ErpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The ERP server replacement on the port of the app's base-URL setting, fresh for each test. */
class ErpServerRule : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val baseUrl: String get() = context.getString(R.string.erp_base_url).trimEnd('/')
    lateinit var server: ErpServer

    override fun before() {
        server = ErpServer(java.net.URI(baseUrl).port).start()
    }

    override fun after() = server.stop()

    /**
     * Waits for the server's state, running the app's main looper meanwhile. It doesn't wait for
     * Compose to be idle: a spinner in a dialog never is under Robolectric.
     */
    fun await(timeoutMs: Long = 10_000, condition: ErpServer.() -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!synchronized(server) { server.condition() }) {
            check(System.currentTimeMillis() < deadline) { "the ERP server never reached the expected state" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A session made the way the app makes one, kept in the app's own cookie jar and org store. */
    fun signIn(email: String = "dana@example.com", orgId: String = "org-northwind") {
        val client = OkHttpClient.Builder().cookieJar(PersistentCookieJar(context)).build()
        fun post(path: String, json: String) = client.newCall(
            Request.Builder().url(baseUrl + path).header("Origin", baseUrl)
                .post(json.toRequestBody("application/json".toMediaType())).build(),
        ).execute().use { check(it.isSuccessful) { "$path: ${it.code}" } }
        post("/api/auth/sign-in/email", """{"email":"$email","password":"factory123"}""")
        post("/api/auth/organization/set-active", """{"organizationId":"$orgId"}""")
        AuthSessionStore(context).saveActiveOrgId(orgId)
    }
}

/** The app from MainActivity, as Android starts it, against a fresh ERP server replacement. */
abstract class AppTest {
    @get:Rule(order = 0)
    val erp = ErpServerRule()

    /** Recomposes on the main thread only, as the device stand-in and a phone do. */
    @get:Rule(order = 1)
    val compose = mainThreadComposeRule()

    /** Starts MainActivity; with [signedIn] the session and organisation are stored first. */
    fun launch(signedIn: Boolean = true, email: String = "dana@example.com"): ActivityScenario<MainActivity> {
        if (signedIn) erp.signIn(email)
        return ActivityScenario.launch(MainActivity::class.java)
    }
}

/** Waits for the text, scrolling lists to it as a person would. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    try {
        waitUntil(timeoutMs) {
            if (!shows(text, substring)) {
                onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { index ->
                    runCatching { onAllNodes(hasScrollToNodeAction())[index].performScrollToNode(hasText(text, substring)) }
                }
            }
            shows(text, substring)
        }
    } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
        throw AssertionError("\"$text\" never showed; the screen had: ${screenTexts()}", e)
    }
}

/** Every text on screen, dialogs included, for failure messages. */
fun ComposeTestRule.screenTexts(): List<String> = onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
    .flatMap { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten() }
    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

fun ComposeTestRule.waitForNoText(text: String, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
}

fun ComposeTestRule.shows(text: String, substring: Boolean = false): Boolean =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/**
 * Waits for the text, lets a few seconds pass as a person would (snackbars close), then taps it;
 * [inDialog] taps the last match, which a dialog on top of the screen holds.
 */
fun ComposeTestRule.tap(text: String, inDialog: Boolean = false): SemanticsNodeInteraction {
    waitForText(text)
    mainClock.advanceTimeBy(5_000)
    waitForText(text)
    val matches = onAllNodesWithText(text, useUnmergedTree = true)
    return (if (inDialog) matches.onLast() else matches.onFirst()).also {
        runCatching { it.performScrollTo() }
        it.performClick()
    }
}

fun ComposeTestRule.tapDescription(description: String) {
    waitUntil(10_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
    onAllNodesWithContentDescription(description).onFirst().performClick()
}

/** Types into the field whose label or placeholder shows [label]. */
fun ComposeTestRule.type(label: String, text: String) {
    waitUntil(10_000) { onAllNodes(hasSetTextAction() and hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst().performTextReplacement(text)
}

/** The network stack joined as NetworkModule joins it, for ViewModel and repository tests. */
class AppWiring(private val erp: ErpServerRule) {
    private val context get() = erp.context
    val authState = com.qualevia.app.core.auth.AuthState()
    private val client = com.qualevia.app.core.network.NetworkModule.provideOkHttpClient(
        PersistentCookieJar(context),
        com.qualevia.app.core.network.TimingInterceptor(),
        com.qualevia.app.core.network.OriginInterceptor(),
        com.qualevia.app.core.network.IdempotencyKeyInterceptor(),
        com.qualevia.app.core.network.AuthInterceptor(authState, AuthSessionStore(context)),
    )
    val json = com.qualevia.app.core.network.NetworkModule.provideJson()
    val retrofit = com.qualevia.app.core.network.NetworkModule.provideRetrofit(context, client, json)

    /** Runs the main looper until [condition] holds, as the app's ViewModels resume there. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition never held" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

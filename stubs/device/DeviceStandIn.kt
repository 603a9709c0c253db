// Stand-in for the phone (not a real device): launches MainActivity under Robolectric with the real
// App and its Hilt graph, reads one command per line from standard input, and after each command
// prints the texts and content descriptions on the screen, and every activity the app started. It
// holds no app logic. While a dialog, sheet or menu is open, touches reach only that window.
//
//   tap <text or content description>      type <label or placeholder> [#N] = <text>
//   back                                   network down | network up
//   pull                                   png <file>
//   quit
package com.qualevia.stubs.device

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.core.content.IntentCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.qualevia.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DeviceSession {
    @get:Rule
    val compose = mainThreadComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @Test
    fun run() {
        if (System.getProperty("device.tablet") == "true") RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            if (line == "quit") break
            // A person reads the screen for a few seconds before the next step: snackbars close.
            compose.mainClock.advanceTimeBy(5_000)
            runCatching { execute(line) }.onFailure(::report)
            printScreen()
            runCatching { printStartedActivities() }.onFailure(::report)
        }
        scenario.close()
    }

    private fun report(failure: Throwable) = println("! " + if (failure is Refused) failure.message else failure.stackTraceToString())

    private fun execute(line: String) {
        val (command, rest) = (line.split(' ', limit = 2) + "").let { it[0] to it[1].trim() }
        when (command) {
            "tap" -> find(rest).apply { runCatching { performScrollTo() } }.performClick()
            "type" -> {
                val (field, text) = rest.split('=', limit = 2).map { it.trim() }.let { it[0] to it.getOrElse(1) { "" } }
                // `<label> #N` is the Nth field with that label, in screen order.
                val (label, n) = Regex("(.*?)\\s+#(\\d+)").matchEntire(field)?.destructured?.let { (l, n) -> l to n.toInt() } ?: (field to 1)
                // A field's label may be its container's content description, as a count field's is.
                val labelled = hasText(label, substring = true) or hasContentDescription(label) or hasAnyAncestor(hasContentDescription(label))
                val window = inTopWindow()
                val matcher = hasSetTextAction() and labelled and window
                if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) scrollListsTo(matcher, window)
                val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
                    .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
                val node = nodes.getOrNull(n - 1) ?: refuse("${nodes.size} field(s) say \"$label\", not $n")
                compose.onNode(SemanticsMatcher("field #$n") { it.id == node.id })
                    .apply { runCatching { performScrollTo() } }.performTextReplacement(text)
            }
            // A finger drags the list on screen down from its top: the pull that refreshes it.
            "pull" -> compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and inTopWindow())
                .onFirst().performTouchInput { swipeDown() }
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "network" -> setNetwork(rest == "up")
            "png" -> screenshot(File(rest.ifEmpty { "screen.png" }))
            else -> refuse("unknown command: $command")
        }
    }

    /**
     * Exact text first, then content description, then a substring of either, in the topmost
     * window; what isn't on screen yet is scrolled to, as a person would.
     */
    private fun find(target: String): SemanticsNodeInteraction {
        val window = inTopWindow()
        val matchers = listOf(
            hasText(target), hasContentDescription(target),
            hasText(target, substring = true, ignoreCase = true), hasContentDescription(target, substring = true, ignoreCase = true),
        ).map { it and window }
        for (scroll in listOf(false, true)) {
            for (matcher in matchers) {
                if (scroll) scrollListsTo(matcher, window)
                val nodes = compose.onAllNodes(matcher)
                if (nodes.fetchSemanticsNodes().isNotEmpty()) return nodes.onFirst()
            }
        }
        refuse("nothing on screen says \"$target\"")
    }

    private fun scrollListsTo(matcher: SemanticsMatcher, window: SemanticsMatcher) {
        val lists = hasScrollToNodeAction() and window
        compose.onAllNodes(lists).fetchSemanticsNodes().indices.forEach { index ->
            runCatching { compose.onAllNodes(lists)[index].performScrollToNode(matcher) }
        }
    }

    /** Nodes in the window added last: a dialog, sheet or menu while one is open, else the activity. */
    private fun inTopWindow(): SemanticsMatcher {
        val windows = WindowManagerGlobal.getInstance().windowViews
        val top = compose.onAllNodes(isRoot()).fetchSemanticsNodes()
            .maxByOrNull { windows.indexOf((it.root as? ViewRootForTest)?.view?.rootView) }?.root
        return SemanticsMatcher("in the topmost window") { it.root === top }
    }

    /**
     * Every activity the app started since the last command, and what a viewer would read from a
     * content URI, saved under target/opened.
     */
    private fun printStartedActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            println("started ${describe(intent)}")
            val inner = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java)
            inner?.let { println("  with ${describe(it)}") }
            (inner ?: intent).data?.takeIf { it.scheme == "content" }?.let(::save)
        }
    }

    private fun describe(intent: Intent) = "${intent.action} ${intent.type ?: "-"} ${intent.data ?: "-"}"

    private fun save(uri: Uri) {
        val file = File("target/opened", uri.lastPathSegment ?: "content").absoluteFile
        file.parentFile!!.mkdirs()
        app.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        println("  read through the ContentResolver: ${file.path} (${file.length()} bytes)")
    }

    private fun setNetwork(up: Boolean) {
        val manager = ApplicationProvider.getApplicationContext<android.app.Application>()
            .getSystemService(ConnectivityManager::class.java)!!
        val shadow = shadowOf(manager)
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadow.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED,
            ),
        )
        shadow.networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
    }

    private fun screenshot(file: File) {
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("! no native graphics library for this machine: no PNG written")
            return
        }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("wrote ${file.absolutePath}")
    }

    /** Waits until the screen stops changing (network replies land on the main looper), then prints it. */
    private fun printScreen() {
        var last = ""
        var stableSince = System.currentTimeMillis()
        val deadline = System.currentTimeMillis() + 8_000
        while (System.currentTimeMillis() < deadline) {
            compose.waitForIdle()
            val now = screenTexts().joinToString("\n")
            if (now != last) {
                last = now
                stableSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - stableSince > 600) {
                break
            }
            Thread.sleep(100)
        }
        println(last.lineSequence().joinToString("\n") { "  $it" })
        println("--")
    }

    private fun screenTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "($it)" }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out.filter { it.isNotBlank() }
    }
}

/** A command the stand-in can't carry out on this screen: one line, no stack trace. */
private class Refused(message: String) : Exception(message)

private fun refuse(message: String): Nothing = throw Refused(message)

/** `--tablet` starts a landscape tablet. A PNG needs Robolectric's native graphics library. */
fun main(args: Array<String>) {
    if ("--tablet" in args) System.setProperty("device.tablet", "true")
    val os = System.getProperty("os.name").lowercase()
    val arch = System.getProperty("os.arch").let { if (it == "amd64") "x86_64" else it }
    val native = os.contains("linux") &&
        DeviceSession::class.java.classLoader!!.getResource("native/linux/$arch/librobolectric-nativeruntime.so") != null
    if (native) System.setProperty("robolectric.graphicsMode", "NATIVE")
    val result = JUnitCore.runClasses(DeviceSession::class.java)
    result.failures.forEach { println("! ${it.trace}") }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

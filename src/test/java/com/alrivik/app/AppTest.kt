package com.alrivik.app

import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.SkikoComposeUiTest
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.unit.Density
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.test.StandardTestDispatcher
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.test.InternalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alrivik.app.backend.Account
import com.alrivik.app.backend.Backend
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as its host does, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun backend() {
        Backend.start()
        // The installed version is the newest unless a test offers another.
        Backend.publish(1, "1.0", "", ByteArray(16))
    }

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    /** Shows what MainActivity gave to setContent. */
    fun ComposeUiTest.show() = setContent { activity.content!!() }

    /**
     * Runs [block] on a phone-sized screen. The app's loops wait on the test clock, which never
     * rests, so the clock moves only while a test waits. As on the phone, the app's coroutines
     * resume on the thread that composes (the test's event thread), not on the IO workers.
     */
    @OptIn(InternalTestApi::class, InternalComposeUiApi::class)
    fun app(block: ComposeUiTest.() -> Unit) =
        SkikoComposeUiTest(400, 800, EmptyCoroutineContext, Density(1f), null, StandardTestDispatcher()).runTest {
        mainClock.autoAdvance = false
        block()
    }

    /** Moves the clock on until [done] holds, for at most [timeout] ms of real time. */
    fun ComposeUiTest.until(what: String, timeout: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (!done()) {
            if (System.currentTimeMillis() > end) {
                val img = onAllNodes(isRoot()).onFirst().captureToImage().toAwtImage()
                javax.imageio.ImageIO.write(img, "png", java.io.File("target/fail-" + what.take(12).replace(Regex("\\W"), "_") + ".png"))
                throw AssertionError("No $what; message: ${activity.message.value}")
            }
            shadowOf(Looper.getMainLooper()).idle()
            // The app's own threads (the handoff, the update's download) write state; the window's
            // host would pass those writes on by itself.
            Snapshot.sendApplyNotifications()
            mainClock.advanceTimeBy(100)
            Thread.sleep(5)
        }
    }

    /** The text of the first node that holds [part]. */
    fun ComposeUiTest.textOf(part: String) =
        onAllNodesWithText(part, substring = true)[0].fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()

    /** Whether the clickable text [text] is drawn bold, as the chart's chips are when selected. */
    fun ComposeUiTest.isBold(text: String): Boolean {
        val layouts = mutableListOf<TextLayoutResult>()
        onAllNodes(hasText(text) and hasClickAction())[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.fontWeight == FontWeight.Bold
    }

    fun ComposeUiTest.has(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun ComposeUiTest.waitText(text: String, timeout: Long = 20_000) = until("\"$text\"", timeout) { has(text) }

    /** Clicks the first node whose text is [text] (or holds it, with [part]). */
    fun ComposeUiTest.click(text: String, part: Boolean = false) {
        val node = hasText(text, substring = part) and hasClickAction()
        until("\"$text\"") { onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(node)[0].performClick()
        waitForIdle()
    }

    /** Scrolls the screen's one scrollable node by [dx], [dy] pixels. */
    fun ComposeUiTest.scrollBy(dx: Float = 0f, dy: Float = 0f) {
        onNode(hasScrollAction()).performSemanticsAction(SemanticsActions.ScrollBy) { it(dx, dy) }
        repeat(60) { mainClock.advanceTimeByFrame() }
    }

    fun ComposeUiTest.type(field: String, text: String) = onNodeWithText(field).performTextInput(text)

    /** A fresh account on the backend replacement, made through the app's own client. */
    fun newAccount(email: String, password: String = "password1"): String {
        Api.register(email, password, "")
        Api.logout()
        return email
    }

    /** The signed-in account's state on the backend replacement. */
    fun account(): Account = Backend.accounts.getValue(Api.me().getString("email"))


    /** Starts signed in as a fresh demo account, on the dashboard. */
    fun ComposeUiTest.demo() {
        launch()
        show()
        click(T.demoAcc)
        waitText(T.deposit)
    }
}

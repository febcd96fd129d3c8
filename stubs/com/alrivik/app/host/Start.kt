// The start's host: stands in for the Android device. Under Robolectric, with real Android graphics,
// it starts the backend replacement unless api.base names a running server, keeps the app's shared
// preferences in target/phone-data from one start to the next, builds MainActivity through its
// lifecycle (with a VIEW intent for the link given as -Dlink, as the browser would open it) and
// shows what the activity gave to setContent in a phone-sized desktop window. Escape is the back
// key. The device has no toast, browser, video or installer: each toast, each started intent and
// each install is printed.
package com.alrivik.app.host

import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.alrivik.app.MainActivity
import com.alrivik.app.backend.Backend
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Volatile private var open = true
    @Volatile private var back = false

    @Test
    fun run() {
        System.setProperty("java.awt.headless", "false")
        if (System.getProperty("api.base").isNullOrBlank()) println("Backend replacement at " + Backend.start())
        val data = File("target/phone-data").absoluteFile.apply { mkdirs() }
        Files.createSymbolicLink(File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs").toPath(), data.toPath())
        val link = System.getProperty("link").orEmpty()
        val intent = if (link.isBlank()) null else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        val content = activity.content ?: error("MainActivity set no content")
        thread {
            application(exitProcessOnExit = false) {
                Window(onCloseRequest = { open = false; exitApplication() }, title = "Northgate Ledger",
                    state = rememberWindowState(size = DpSize(400.dp, 820.dp)),
                    onKeyEvent = { (it.key == Key.Escape && it.type == KeyEventType.KeyUp).also { esc -> if (esc) back = true } }) {
                    content()
                }
            }
        }
        var toasts = 0
        var sessions = 0
        val installer = activity.packageManager.packageInstaller
        while (open) {
            shadowOf(Looper.getMainLooper()).idle()
            if (back) {
                back = false
                @Suppress("DEPRECATION") activity.onBackPressed()
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("Toast: " + ShadowToast.getTextOfLatestToast())
            }
            shadowOf(activity).nextStartedActivity?.let {
                println("Started: ${it.action} ${it.data ?: ""}")
                // The settings screen stands for the user allowing installs from this app.
                if (it.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
                    shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
                    controller.pause().resume()
                }
            }
            val all: List<PackageInstaller.SessionInfo> = installer.allSessions
            if (all.size > sessions) {
                sessions = all.size
                println("Install: session ${all.last().sessionId} of ${all.last().appPackageName} committed")
            }
            Thread.sleep(50)
        }
        controller.pause().stop().destroy()
    }
}

fun main() {
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

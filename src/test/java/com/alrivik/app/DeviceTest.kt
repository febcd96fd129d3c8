/*
 * Tests the parts of the app that touch Android services: the stored language, server text shown
 * in translation, the self-update through the package installer, push messages and tokens, and the
 * background bell worker. Robolectric shadows stand in for the package manager, notification
 * manager, started activities and the service, so the tests read posted notifications and started
 * intents straight from them. State the app keeps between runs lives in the shared preferences
 * file the tests edit directly to set up each case.
 */
package com.alrivik.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.alrivik.app.backend.Backend
import com.alrivik.app.backend.BellItem
import com.alrivik.app.backend.FUTURES_SANDBOX
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The jobs that reach the device: language, translation, self-update, push and the bell worker. */
@OptIn(ExperimentalTestApi::class)
class DeviceTest : AppTest() {
    /**
     * Every notification posted so far, read from the shadow notification manager.
     */
    private val notifications get() = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun languageDialogSavesTheChoice() = app {
        launch()
        show()
        click("🌐 ${T.language}")
        click("Deutsch")
        // The choice is checked in storage through Lang.code, not on screen.
        assertEquals("de", Lang.code(activity))
    }

    @Test
    fun serverTextShowsTranslated() = app {
        demo()
        val a = account()
        val p = Backend.locked { a.books.getValue(FUTURES_SANDBOX).positions.first() }
        // The position is closed through the client directly, so the alert text comes from the
        // server.
        Api.closePosition(p.id)
        click(T.bell)
        // The server's Russian text and its English rendering must both appear.
        waitText("Позиция ${p.symbol}")
        waitText("Position ${p.symbol} (${p.side}, ${p.exchange}) closed manually")
    }

    @Test
    fun selfUpdateAsksGetsPermissionDownloadsAndInstalls() = app {
        // A 70,000-byte patterned payload, so a short or shuffled download would fail the byte
        // comparison.
        val apk = ByteArray(70_000) { (it * 31).toByte() }
        Backend.publish(2, "1.1", "Faster charts", apk)
        launch()
        // Install permission is denied first, so the update must detour through the system
        // settings screen.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        show()
        click(T.updNow)
        click(T.updPermBtn)
        until("the settings screen") { shadowOf(activity).nextStartedActivity?.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming makes the activity see the newly granted permission and go on with
        // the download.
        controller.pause().resume()
        waitText(T.updConfirm)
        assertArrayEquals(apk, File(activity.cacheDir, "update.apk").readBytes())
        // One installer session must be open, showing the package was handed to the installer.
        assertEquals(1, activity.packageManager.packageInstaller.allSessions.size)
        // The installer's success status reaches the activity as a new intent with
        // Updater.ACTION_STATUS, which must end the update.
        controller.newIntent(Intent(activity, MainActivity::class.java).setAction(Updater.ACTION_STATUS)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        until("the end of the update") { activity.updStage.value == MainActivity.Upd.NONE }
    }

    @Test
    fun alertsShowTheUpdateCardsAndTheUpdatedNote() = app {
        Backend.publish(2, "1.1", "Details at https://app.example/news", ByteArray(10))
        launch()
        // Setting the stored version code to 0 makes the next launch treat itself as freshly
        // updated from an older version, so the updated note with 1.0 is expected.
        activity.getSharedPreferences("ctd", Context.MODE_PRIVATE).edit().putInt("verCode", 0).commit()
        launch()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        show()
        // The update offer is put off, so it has to come back as a card in the alerts.
        click(T.later)
        click(T.demoAcc)
        click(T.bell)
        waitText("${T.updInstall}: v1.1")
        waitText(String.format(T.updDone, "1.0"))
        click(T.install)
        // Installing from the card still checks the install permission, which is denied here.
        waitText(T.updPermTitle)
    }

    @Test
    fun pushNotifiesOpeningAlertsAndSendsTheToken() = app {
        launch()
        // Signed in first, since the pushed message and the token are tied to an account.
        Api.demo()
        val service = Robolectric.setupService(PushService::class.java)
        service.onMessageReceived(RemoteMessage("m-1", RemoteMessage.Notification("Trade closed", "BTCUSDT +12 $")))
        val n = notifications.single()
        // Title and body are joined with a colon and a space.
        assertEquals("Trade closed: BTCUSDT +12 $", n.extras.getString(Notification.EXTRA_TEXT))
        launch(shadowOf(n.contentIntent).savedIntent)
        // Opening the notification's intent starts the app on tab 4.
        assertEquals(4, activity.tab.intValue)
        service.onNewToken("token-1")
        val a = account()
        until("the token") { Backend.locked { a.pushTokens.any { it.token == "token-1" } } }
    }

    @Test
    fun bellWorkerPostsTheFiveNewestUnseen() = app {
        launch()
        val worker = BellWorker(activity, WorkerParameters())
        // Before anyone signs in, a poll still reports success.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        Api.demo()
        val a = account()
        // A first poll that finds nothing new still sets the cutoff, so an item arriving before
        // the next poll is posted by it.
        activity.getSharedPreferences("ctd", Context.MODE_PRIVATE).edit().remove("bellSeenTs").commit()
        // With the cutoff removed, the first poll posts nothing and only sets the cutoff.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertEquals(0, notifications.size)
        Backend.locked { a.bell += BellItem("n0", System.currentTimeMillis() + 1, "item 0") }
        Thread.sleep(5) // the next poll starts after the item's time, as it would on the phone
        runBlocking { worker.doWork() }
        // An item newer than the cutoff is posted by the next poll.
        assertEquals(listOf("item 0"), notifications.map { it.extras.getString(Notification.EXTRA_TEXT) })
        activity.getSystemService(NotificationManager::class.java)!!.cancelAll()
        val now = System.currentTimeMillis()
        activity.getSharedPreferences("ctd", Context.MODE_PRIVATE).edit().putLong("bellSeenTs", now).commit()
        // Seven items, 1 s to 7 s after the cutoff.
        Backend.locked { a.bell += (1..7).map { BellItem("n$it", now + it * 1000, "item $it") } }
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // Only the five newest, items 3 to 7, are posted.
        assertEquals((3..7).map { "item $it" }.toSet(), notifications.map { it.extras.getString(Notification.EXTRA_TEXT) }.toSet())
        // The cutoff moves to the newest posted item's time, now + 7000.
        assertEquals(now + 7000, activity.getSharedPreferences("ctd", Context.MODE_PRIVATE).getLong("bellSeenTs", 0))
        val port = java.net.URL(Api.BASE).port
        Backend.stop()
        try {
            // An unreachable backend makes the worker ask to be retried, not fail.
            assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
        } finally {
            Backend.start(port)
        }
    }
}

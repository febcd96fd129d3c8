/*
 * Tests the rules under the app's flows against the in-memory Backend: cookie handling and 401s in
 * Api, sign-in failures, the language choice in Lang, server-text translation in Srv, update
 * downloads in Updater, error texts, chart formatting and the strategy settings buttons. Tests
 * that need no screen call launch() directly instead of working inside app {}. Global state
 * changed here, Lang.cur and the default Locale, is put back in finally blocks so later tests
 * start as before.
 */
package com.alrivik.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import com.alrivik.app.backend.Backend
import com.alrivik.app.backend.FUTURES_SANDBOX
import java.io.File
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The rules, branches and error paths that the jobs rest on. */
@OptIn(ExperimentalTestApi::class)
class RulesTest : AppTest() {
    /**
     * The app's preferences file, where the session token and the market cookies end up.
     */
    private val prefs get() = activity.getSharedPreferences("ctd", Context.MODE_PRIVATE)

    @Test
    fun apiKeepsCookiesClearsOnMaxAgeZeroAndA401ClearsOnlyTheSession() {
        launch()
        Api.register("cookies@example.test", "password1", "")
        // Backend answers spot with a mkt cookie that has a one-year Max-Age, and the test expects
        // it stored in prefs.
        Api.switchMarket(true)
        Api.switchSpotAcct(true)
        assertEquals("spot", prefs.getString("mkt", null))
        assertTrue(Api.isSpotLive())
        // Backend clears mkt with Max-Age=0, so the stored pref must be removed, not kept as an
        // empty string.
        Api.switchMarket(false)
        assertNull(prefs.getString("mkt", null))
        Api.switchMarket(true)
        // Plants a session token that Backend does not know, then re-initialises Api so it loads
        // that token; the next call gets 401.
        prefs.edit().putString("session", "stale").commit()
        Api.init(activity)
        val e = assertThrows(Api.ApiError::class.java) { Api.terminal() }
        assertEquals(401, e.code)
        // The 401 drops only the login: the spotacct cookie set earlier survives, so spot live is
        // still selected.
        assertFalse(Api.loggedIn)
        assertTrue(Api.isSpotLive())
        // A wrong password is a 403 carrying the server's message, not a 401.
        val wrong = assertThrows(Api.ApiError::class.java) { Api.login("cookies@example.test", "wrong-one") }
        assertEquals(403, wrong.code)
        assertEquals("Wrong email or password", wrong.message)
    }

    @Test
    fun anExpiredSessionLeadsBackToSignIn() = app {
        launch()
        // Saves a session Backend does not know before the second launch, so the app must fall
        // back to sign-in.
        prefs.edit().putString("session", "expired").commit()
        launch()
        show()
        until("the sign-in screen") { !activity.loggedIn.value }
        waitText(T.signIn)
    }

    @Test
    fun aUsedHandoffCodeShowsTheError() = app {
        // Backend finds no handoff code named used and answers 400 with this message.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/app-handoff?code=used")))
        show()
        waitText("Invalid or used code")
        assertFalse(activity.loggedIn.value)
    }

    @Test
    fun registerShowsTheServersErrorForATakenEmail() = app {
        launch()
        // The email is registered beforehand, so Backend's register answers 409 with its message.
        newAccount("taken@example.test")
        show()
        click(T.register)
        type(T.email, "taken@example.test")
        type(T.password, "password1")
        click("Create account")
        waitText("This email is already registered")
    }

    @Test
    fun langTakesTheSavedCodeThenThePhoneLanguage() {
        val c = RuntimeEnvironment.getApplication()
        val phone = Locale.getDefault()
        // Clears Lang.cur, saves a code, sets the phone locale and re-runs Lang.init, then returns
        // the code Lang chose.
        fun start(saved: String, locale: Locale): String {
            Lang.cur = ""
            Lang.save(c, saved)
            Locale.setDefault(locale)
            Lang.init(c)
            return Lang.cur
        }
        try {
            assertEquals("de", start("de", Locale.FRENCH))
            // With auto the phone decides: French gives fr and Belarusian gives ru; a saved pt
            // with a Portuguese phone ends at en.
            assertEquals("fr", start("auto", Locale.FRENCH))
            assertEquals("ru", start("auto", Locale("be")))
            assertEquals("en", start("pt", Locale("pt")))
            // The let throws away the first tr result and calls tr again after switching to ru, so
            // the Russian text must come back unchanged.
            assertEquals("Войти", Lang.tr("Войти", "Sign in").let { start("ru", Locale.US); Lang.tr("Войти", "Sign in") })
            // Each language after the first two in Lang.ALL must translate Sign in to something
            // else; the code is the assertion message.
            for ((code, _) in Lang.ALL.drop(2)) {
                start(code, Locale.US)
                assertNotEquals(code, "Sign in", Lang.tr("Войти", "Sign in"))
            }
        } finally {
            // Restores auto and then the phone's locale, even when an assert failed.
            start("auto", Locale.US)
            Locale.setDefault(phone)
        }
    }

    @Test
    fun srvQueuesCyrillicTextsAndShowsThemTranslatedAfterTheFetch() {
        launch()
        Api.demo()
        val a = account()
        // Closing a position makes Backend add a bell item in Russian and record its English
        // version for /api/i18n.
        Api.closePosition(Backend.locked { a.books.getValue(FUTURES_SANDBOX).positions.first().id })
        val ru = Backend.locked { a.bell.maxBy { it.ts }.text }
        // Before a fetch, Srv returns both the Latin text and the Russian one as they are.
        assertEquals("Closed 12", Srv.tr("Closed 12"))
        assertEquals(ru, Srv.tr(ru))
        Srv.fetch()
        // After the fetch the English version, which starts with Position, is returned.
        assertTrue(Srv.tr(ru).startsWith("Position "))
        // With Russian as the current language the original text is kept.
        Lang.cur = "ru"
        try {
            assertEquals(ru, Srv.tr(ru))
        } finally {
            Lang.cur = "en"
        }
    }

    @Test
    fun updaterChecksTheSizeAndTheSha256() {
        launch()
        // 100,000 bytes cycling through 0..250, published as version code 5, so version.json
        // offers them with their size and SHA-256.
        val bytes = ByteArray(100_000) { (it % 251).toByte() }
        Backend.publish(5, "2.0", "", bytes)
        val info = Updater.latest()!!
        assertEquals(5, info.code)
        val progress = mutableListOf<Float>()
        assertArrayEquals(bytes, Updater.download(activity, info) { progress += it }.readBytes())
        // The last progress value must be exactly 1.
        assertEquals(1f, progress.last())
        // One info with the size one byte too large and one with a wrong hash. Both must fail with
        // T.updBroken and leave no update.apk in the cache.
        for (bad in listOf(Updater.Info(5, "2.0", info.url, info.size + 1, info.sha256),
            Updater.Info(5, "2.0", info.url, info.size, "0".repeat(64)))) {
            val e = assertThrows(Exception::class.java) { Updater.download(activity, bad) {} }
            assertEquals(T.updBroken, e.message)
            assertFalse(File(activity.cacheDir, "update.apk").exists())
        }
        // With size -1 and an empty hash the same bytes still download.
        assertArrayEquals(bytes, Updater.download(activity, Updater.Info(5, "2.0", info.url, -1, "")) {}.readBytes())
    }

    @Test
    fun errTextNamesSignInNetworkOrTheMessage() {
        // A 401 becomes the sign-in text whatever its message, while a 404 shows the server's
        // message unchanged.
        assertEquals("Please sign in first", errText(Api.ApiError(401, "login")))
        // An unknown host and a null error both give the network text.
        assertEquals(T.netErr, errText(java.net.UnknownHostException("Unable to resolve host \"x\"")))
        assertEquals(T.netErr, errText(null))
        assertEquals("Position not found", errText(Api.ApiError(404, "Position not found")))
    }

    @Test
    fun chartFormatsPricesAndPicksTheTimeframeByTheTradesLength() = app {
        launch()
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // Three magnitudes of price test the formatting: 12345.678 shows as 12,345.7, 2.5 as
        // 2.500, and 0.000123456 as 0.00012346.
        var args by mutableStateOf(ChartArgs("BTCUSDT", "bybit", "long", 12345.678, 2.5, 0.000123456,
            openedMs = now - 2 * hour, closedMs = now))
        // key(args) rebuilds ChartScreen whenever args changes, so each new openedMs below is read
        // afresh.
        setContent { key(args) { ChartScreen(args) {} } }
        waitText("${T.entry} 12,345.7")
        waitText("${T.stop} 2.500")
        waitText("${T.take} 0.00012346")
        // A trade open for two hours selects the 5m timeframe.
        assertTrue(isBold("5m"))
        // Scrolls the toolbar sideways until the log tool can be reached.
        scrollBy(dx = 2000f)
        click(T.toolLog)
        assertTrue(isBold(T.toolLog))
        // Choosing % turns the log scale off.
        click("%")
        assertFalse(isBold(T.toolLog))
        // A trade open 20 hours selects 15m, one open 72 hours selects 1h, and an openedMs of 0
        // also selects 1h.
        for ((opened, frame) in listOf(now - 20 * hour to "15m", now - 72 * hour to "1h", 0L to "1h")) {
            args = args.copy(openedMs = opened)
            waitForIdle()
            assertTrue(frame, isBold(frame))
        }
    }

    @Test
    fun strategySettingsSaveOnlyPositiveNumbers() = app {
        val saved = mutableListOf<Pair<Double, Int>>()
        var dismissed = 0
        val margin = mutableStateOf("10.5")
        val leverage = mutableStateOf("3")
        // The builder's returned composable is called as the content. Saves are collected in the
        // list and dismissals are counted.
        setContent { StrategySettingsDialogButtons({ m, l -> saved += m to l }, { dismissed++ }, margin, leverage)() }
        click(T.save)
        assertEquals(listOf(10.5 to 3), saved)
        // Fractional leverage, zero margin, non-numeric margin and negative leverage must each be
        // refused without saving.
        for ((m, l) in listOf("10.5" to "3.5", "0" to "3", "abc" to "3", "10" to "-1")) {
            margin.value = m
            leverage.value = l
            click(T.save)
        }
        assertEquals(1, saved.size)
        // Only the first of the five presses saved, and the dismiss callback ran four times.
        assertEquals(4, dismissed)
    }
}

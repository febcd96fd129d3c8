/*
 * Drives the dashboard through its UI while reading and changing the signed-in account's books on
 * the backend replacement, always inside Backend.locked so the test and the server see one
 * consistent state. Most tests start from demo(), change or read backend data, trigger a reload or
 * an action, then poll with until or waitText, since the test clock only moves while a test waits.
 * Assertions check both what is drawn and what the backend recorded, such as positions, strategy
 * settings, bell read marks and push switches.
 */
package com.alrivik.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performTextReplacement
import com.alrivik.app.backend.Backend
import com.alrivik.app.backend.BellItem as Alert
import com.alrivik.app.backend.FUTURES_SANDBOX
import com.alrivik.app.backend.Trade
import com.alrivik.app.backend.Zone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The dashboard's jobs: overview, switches, positions, chart, strategies, journal, alerts. */
@OptIn(ExperimentalTestApi::class)
class DashboardTest : AppTest() {
    @Test
    fun overviewShowsFiguresLockoutAndReloads() = app {
        demo()
        // Each overview label must appear before the test changes data, so the first load has
        // finished.
        for (label in listOf(T.today, T.openPnl, T.tradesToday, T.regime, "Bybit", "Binance")) waitText(label)
        val book = account().books.getValue(FUTURES_SANDBOX)
        val now = System.currentTimeMillis()
        Backend.locked {
            // A loss of 5% of the deposit (e.g. -50.0 on a 1000 deposit), opened 2 h and closed 1
            // h ago, is put at the front of the trade list; the test expects this alone to bring
            // up the daily-loss lockout.
            book.trades.add(0, Trade("t-loss", "BTCUSDT", "long", "bybit", "SANCHO", "sl", 100.0, 99.0, 103.0, 90.0,
                -book.deposit * 0.05, now - 7_200_000, now - 3_600_000, "", Zone(0.0, 0.0, 0)))
        }
        click("↻")
        // The click on ↻ makes the app fetch again, so the inserted trade only counts from here
        // on.
        waitText("LOCKOUT (DAILY LOSS LIMIT): ")
        val left = textOf("LOCKOUT")
        // More than a second of real time passes before polling, so a countdown shown to the
        // second has had time to change.
        Thread.sleep(1100)
        until("the countdown") { textOf("LOCKOUT") != left }
        Backend.locked { book.withdrawn = 4321.0 }
        // The withdrawn row sits further down the lazy list and is only composed once index 4 is
        // scrolled into view.
        onNode(hasScrollAction()).performScrollToIndex(4)
        waitText(T.withdrawn)
        mainClock.advanceTimeBy(20_000)
        // Expected format of 4321.0: thousands separator, two decimals and a trailing dollar sign.
        waitText("4,321.00 $")
    }

    @Test
    fun marketAndAccountSwitches() = app {
        // A launch comes before the Api call, and the second launch then starts with the session
        // that registration stored, as in startWithStoredSessionShowsDashboard; a real account is
        // used because the demo shows no market switches.
        launch()
        Api.register("switches@example.test", "password1", "")
        launch()
        show()
        waitText(T.deposit)
        // The header's badge follows the reloaded dashboard.
        fun badge() = onAllNodes(hasText(T.sandbox) or hasText(T.live)).fetchSemanticsNodes()
            .firstOrNull { SemanticsActions.OnClick !in it.config }?.config?.get(SemanticsProperties.Text)?.joinToString()
        // The badge is told apart from the switch buttons with the same text only by having no
        // OnClick action.
        click(T.sandbox)
        until("the futures sandbox") { Api.isFuturesSandbox() && badge() == T.sandbox }
        click(T.live)
        until("the futures live account") { !Api.isFuturesSandbox() && badge() == T.live }
        click(T.spotMkt)
        // Moving to spot is expected to land in its sandbox, whatever account was chosen on
        // futures.
        until("the spot market") { Api.isSpot() && badge() == T.sandbox }
        click(T.live)
        until("the live spot account") { Api.isSpotLive() && badge() == T.live }
        // On the live spot account both the live-only note and the all-wallets entry must show.
        waitText(T.spotLiveOnly)
        waitText(T.allWallets)
        click(T.futuresMkt)
        until("futures again") { !Api.isSpot() }
    }

    @Test
    fun closeAsksFirst() = app {
        demo()
        val book = account().books.getValue(FUTURES_SANDBOX)
        // The position is read under the lock so the later comparisons see the same snapshot the
        // backend holds.
        val first = Backend.locked { book.positions.first() }
        click(T.positions)
        waitText(first.symbol)
        click(T.close)
        waitText(T.closeAsk)
        click(T.no)
        // Answering no must leave the first position exactly as it was.
        assertEquals(first, Backend.locked { book.positions.first() })
        click(T.close)
        click(T.yes)
        until("the close") { Backend.locked { book.positions.none { it.id == first.id } } }
        // A close made from the app becomes the newest trade, at index 0, with type manual.
        assertEquals("manual", Backend.locked { book.trades.first().type })
    }

    @Test
    fun chartFromPositionWithTimeframesToolsAndBack() = app {
        demo()
        val book = account().books.getValue(FUTURES_SANDBOX)
        val p = Backend.locked { book.positions.first() }
        click(T.positions)
        click(T.chartBtn)
        // Header format is symbol, two spaces, upper-cased side, e.g. "BTCUSDT  LONG".
        waitText("${p.symbol}  ${p.side.uppercase()}")
        waitText("${T.entry} ")
        click("1h")
        // A selected timeframe chip is drawn bold, which is how the selection is checked.
        assertTrue(isBold("1h"))
        // The one scrollable node is moved 2000 px sideways before the ruler tool is picked.
        scrollBy(dx = 2000f)
        click(T.toolRuler)
        assertTrue(isBold(T.toolRuler))
        click("＋")
        assertFalse(has(T.error))
        @Suppress("DEPRECATION") activity.onBackPressed()
        // Back must clear activity.chart and return to the positions list, where the close button
        // shows again.
        until("the way back") { activity.chart.value == null }
        waitText(T.close)
    }

    @Test
    fun strategySwitchesAndSettings() = app {
        demo()
        val book = account().books.getValue(FUTURES_SANDBOX)
        val s = Backend.locked { book.strategies.first() }
        val was = s.enabled
        click(T.strategies)
        waitText(s.name)
        // The first toggle belongs to the first built-in strategy; its state is read back from the
        // backend, not the screen.
        onAllNodes(isToggleable()).onFirst().performClick()
        until("the switch") { Backend.locked { s.enabled != was } }
        val custom = Backend.locked { book.custom.first() }
        val customWas = custom.enabled
        // Custom strategies follow the built-in ones, so scrolling to index strategies.size brings
        // the custom switch in and it becomes the last toggle.
        onNode(hasScrollAction()).performScrollToIndex(book.strategies.size)
        val toggles = onAllNodes(isToggleable()).fetchSemanticsNodes().size
        onAllNodes(isToggleable())[toggles - 1].performClick()
        until("the custom switch") { Backend.locked { custom.enabled != customWas } }
        onNode(hasScrollAction()).performScrollToIndex(0)
        click(T.stratSettings)
        waitText("${s.name} — ${T.stratSettings}")
        // Fields are found by their label text plus a set-text action, so the label must stay
        // inside the field.
        onNode(hasSetTextAction() and hasText(T.marginUsd)).performTextReplacement("75")
        onNode(hasSetTextAction() and hasText(T.leverageX)).performTextReplacement("20")
        click(T.save)
        // Both values must be stored together; the wait fails if only one of them was saved.
        until("the settings") { Backend.locked { s.margin == 75.0 && s.leverage == 20 } }
        until("the toast") { ShadowToast.getTextOfLatestToast() == T.savedOk }
    }

    @Test
    fun journalNewestFirstWithStatsAndChart() = app {
        demo()
        val book = account().books.getValue(FUTURES_SANDBOX)
        val trades = Backend.locked { book.trades.sortedByDescending { it.ts } }
        click(T.journal)
        for (label in listOf(T.kindJournal, T.statDay, T.statWeek, T.statMonth)) waitText(label)
        // Only composed rows are read; rows whose text ends in USDT are the symbol lines, in
        // screen order.
        val shown = onAllNodes(hasText("USDT", substring = true)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
            .filter { it.endsWith("USDT") }
        // Whatever number of rows is shown, they must match the newest trades by timestamp, newest
        // first.
        assertEquals(trades.map { it.symbol }.take(shown.size), shown)
        click(T.chartBtn)
        until("the chart") { activity.chart.value != null }
        // The chart button opens the newest trade that has a pnl, skipping any entry whose pnl is
        // null.
        assertEquals(trades.first { it.pnl != null }.symbol, activity.chart.value!!.symbol)
    }

    @Test
    fun alertsNewestFirstUnreadCountReadAndPushSwitches() = app {
        demo()
        val a = account()
        val now = System.currentTimeMillis()
        Backend.locked {
            // Alerts are added out of time order (2 h, 3 h, 1 h ago), so the expected order C, B,
            // A can only come from sorting by time.
            for ((text, ago) in listOf("Alert B" to 2, "Alert A" to 3, "Alert C" to 1)) a.bell += Alert("x$ago", now - ago * 3_600_000L, text)
        }
        click("↻")
        // The count's badge has no semantics of its own (the tab's label stands for its icon): it
        // is found by its colour on the Alerts tab.
        val badgeColor = darkColorScheme().error
        // Counts the pixels of the error colour in the Alerts tab's image; any count above zero
        // means the unread badge is drawn.
        fun badge() = onNode(hasText(T.bell) and hasClickAction()).captureToImage().toPixelMap()
            .let { m -> (0 until m.width).sumOf { x -> (0 until m.height).count { y -> m[x, y] == badgeColor } } }
        until("the unread count") { badge() > 0 }
        click(T.bell)
        waitText("Alert A")
        val shown = onAllNodes(hasText("Alert ", substring = true)).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].joinToString() }
        assertEquals(listOf("Alert C", "Alert B", "Alert A"), shown)
        // Opening the alerts must mark every item read on the backend and hide the badge.
        until("the read mark") { Backend.locked { a.bell.none { it.unread } } && badge() == 0 }
        // The two switches stay disabled until their saved values load, so clicking earlier would
        // be lost.
        until("the loaded switches") { onAllNodes(isToggleable() and isEnabled()).fetchSemanticsNodes().size == 2 }
        onAllNodes(isToggleable()).onFirst().performClick()
        until("the saved switch") { Backend.locked { !a.pushOpen } }
        // Turning off the open-push switch must leave the close-push switch on.
        assertTrue(Backend.locked { a.pushClose })
    }

    @Test
    fun failedPushSaveRestoresTheOldPair() = app {
        demo()
        click(T.bell)
        waitText(T.pushOpen)
        until("the loaded switches") { onAllNodes(isToggleable() and isEnabled()).fetchSemanticsNodes().size == 2 }
        // The port is kept so the replacement backend can come back at the same address Api.BASE
        // uses.
        val port = java.net.URL(Api.BASE).port
        Backend.stop()
        try {
            click("↻")
            // With the backend down the reload shows an error line, and the toggle's save then
            // fails too.
            waitText("${T.error}: ")
            onAllNodes(isToggleable()).onFirst().performClick()
            until("the error") { activity.message.value?.startsWith(T.error) == true }
        } finally {
            // Restarted in finally so a failed assertion still leaves the backend running for the
            // checks after it.
            Backend.start(port)
        }
        // After the failed save the switch must be back on, as before the click.
        onAllNodes(isToggleable()).onFirst().assertIsOn()
    }
}

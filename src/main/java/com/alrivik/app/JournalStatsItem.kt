package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Statistika dnevnika za dan, sedmicu i mjesec unazad od `now`.
internal class JournalStatsItem(
    private val activity: MainActivity,
    private val trades: List<JSONObject>,
    private val now: Long,
) {
    @Composable
    fun LazyItemScope.invoke() = with(activity) {
        CardBox {
            Text(T.journalStats, color = Ink2, fontSize = 12.sp)
            // The windows are in milliseconds: 24 * 3_600_000 = 86_400_000 for a day.
            JournalStatRow(T.statDay, journalStat(trades, now, 24 * 3_600_000L))
            JournalStatRow(T.statWeek, journalStat(trades, now, 7 * 24 * 3_600_000L))
            // A month is a fixed 30 days, 2_592_000_000 ms. That is above Int.MAX_VALUE, so the L
            // suffix is needed.
            JournalStatRow(T.statMonth, journalStat(trades, now, 30 * 24 * 3_600_000L))
        }
    }
}

/** Count and summed pnl of the trades with a pnl closed within [windowMs] before [now]. */
internal fun journalStat(trades: List<JSONObject>, now: Long, windowMs: Long): Pair<Int, Double> {
    val inWindow = trades.filter { now - it.optLong("ts") in 0..windowMs && !it.optDouble("pnl").isNaN() }
    return inWindow.size to inWindow.sumOf { it.optDouble("pnl") }
}

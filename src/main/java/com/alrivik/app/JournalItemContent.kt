/*
 * Draws one journal entry as a card in a lazy list, reading every field from the JSONObject at the
 * given index. A header pairs the symbol with either the signed pnl or the entry type. Below it
 * are a time, exchange and strategy line and an optional detail line. The chart button stores a
 * ChartArgs in chart.value.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Date
import org.json.JSONObject

internal class JournalItemContent(
    private val items: List<*>,
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Every element must be a JSONObject, or this cast throws ClassCastException.
        val t = items[i] as JSONObject
        // NaN stands for a missing or non-numeric pnl and decides the label, its colour and
        // whether the chart button appears.
        val pnl = t.optDouble("pnl", Double.NaN)
        with(activity) {
            CardBox {
                Row {
                    Text(
                        t.optString("symbol"),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        if (pnl.isNaN()) t.optString("type") else signed(pnl),
                        color = if (pnl.isNaN()) Ink2 else pnlColor(pnl),
                        fontWeight = FontWeight.Bold,
                    )
                }
                // ts is read as epoch milliseconds, and a missing ts becomes 0, which shows the
                // epoch start.
                Text(
                    "${dt.format(Date(t.optLong("ts")))} · ${t.optString("exchange")} · ${t.optString("strategy")}",
                    color = Ink2, fontSize = 12.sp,
                )
                // optString returns an empty string for an absent key, so entries without detail
                // skip this line.
                if (t.optString("detail").isNotEmpty())
                    Text(Srv.tr(t.optString("detail")), color = Ink2, fontSize = 12.sp)
                // Chart button only when the pnl is known and an entry price is set.
                if (!pnl.isNaN() && t.optDouble("entry", 0.0) > 0.0) {
                    // Without meta, both zone bounds become NaN and signalTime becomes 0, the same
                    // values optDouble and optLong give for absent keys.
                    TextButton(onClick = {
                        chart.value = ChartArgs(
                            t.optString("symbol"), t.optString("exchange"), t.optString("direction"),
                            t.optDouble("entry"), t.optDouble("sl"), t.optDouble("tp"),
                            t.optDouble("exit"), t.optLong("opened_ms"), t.optLong("ts"), pnl,
                            t.optJSONObject("meta")?.optDouble("zoneTop") ?: Double.NaN,
                            t.optJSONObject("meta")?.optDouble("zoneBottom") ?: Double.NaN,
                            t.optJSONObject("meta")?.optLong("signalTime") ?: 0L,
                        )
                    }) { Text(T.chartBtn) }
                }
            }
        }
    }
}

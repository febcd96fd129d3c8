/*
 * Renders one exchange's balance card from details[exchange]: a capitalized exchange heading, then
 * either an error line or the total, an optional free-on-spot row and one row per wallet.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import org.json.JSONObject

class SpotLiveBalancesExchangeItem(
    private val details: JSONObject,
    private val exchange: String,
    private val activity: MainActivity
) {
    @Composable
    fun LazyItemScope.Content() {
        val e = details.optJSONObject(exchange)
        activity.CardBox {
            Text(exchange.replaceFirstChar { it.uppercase() }, color = Gold, fontWeight = FontWeight.Bold)
            // A missing entry for this exchange is handled the same way as an entry that carries
            // "error".
            if (e == null || e.has("error")) {
                // An "error" string is passed through Srv.tr, and a missing entry falls back to
                // T.netErr.
                Text(e?.optString("error")?.let { Srv.tr(it) } ?: T.netErr, color = Ink2, fontSize = 13.sp)
            } else {
                activity.Row2(T.allWallets, activity.money(e.optDouble("total", 0.0)))
                // This row appears only for bybit entries that carry "available".
                val freeOnSpot = if (exchange == "bybit" && e.has("available")) e.optDouble("available") else null
                freeOnSpot?.let { activity.Row2(T.freeOnSpot, activity.money(it), Up) }
                // With no "wallets" array there are no wallet rows, and a wallet without a numeric
                // "usd" shows 0.0.
                e.optJSONArray("wallets")?.let { w ->
                    for (i in 0 until w.length()) {
                        val o = w.getJSONObject(i)
                        activity.Row2(o.optString("name"), activity.money(o.optDouble("usd", 0.0)))
                    }
                }
            }
        }
    }
}

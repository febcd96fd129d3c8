/*
 * Card body for the deposit overview: a label, the total as large bold money text in depColor,
 * then label-value rows. The rows read the day object's closed and open profit, colored by sign,
 * its trade count, and the market regime from d.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

internal class OverviewDepositCardContent(private val activity: MainActivity, private val total: Double, private val depColor: Long, private val day: JSONObject, private val d: JSONObject) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if ((changed and 0x00000051) == 0x00000010 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        runComposable(composer) { Text(T.deposit, color = Ink2, fontSize = 12.sp) }
        activity.Tag(activity.money(total), depColor, 32.sp, FontWeight.Bold, composer, 0x00008d80, 0x00000000)
        // A missing closed_pnl reads as 0.0 for both the signed text and the color lookup, so an
        // absent field shows as zero.
        activity.Row2(T.today, activity.signed(day.optDouble("closed_pnl", 0.0)), MainActivity.pnlColorAccess(activity, day.optDouble("closed_pnl", 0.0)), composer, 0x00001000, 0x00000000)
        activity.Row2(T.openPnl, activity.signed(day.optDouble("current_trades_pnl", 0.0)), MainActivity.pnlColorAccess(activity, day.optDouble("current_trades_pnl", 0.0)), composer, 0x00001000, 0x00000000)
        // optInt falls back to 0 when trades_today is absent or not numeric; no color is passed.
        activity.Row2(T.tradesToday, day.optInt("trades_today").toString(), 0x00000000L, composer, 0x00001000, 0x00000004)
        // Translates the regime through T.regimes and shows the raw regime string when no
        // translation exists.
        activity.Row2(T.regime, T.regimes[d.optString("market_regime")] ?: d.optString("market_regime"), 0x00000000L, composer, 0x00001000, 0x00000004)
    }
    }
}

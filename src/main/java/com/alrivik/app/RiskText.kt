/*
 * Holds the journal and risk card body as a ColumnScope lambda; RiskCard hands it to PCard as
 * content, and it calls H and then one P.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object RiskText {
    val content: @Composable ColumnScope.() -> Unit = {
        H(t("Журнал и контроль риска", "Journal and risk control"))
        P(
            t(
                "Маржа, PnL и риск по всем биржам в реальном времени. Свои лимиты на день, неделю и одну сделку — система сама ставит торговлю на паузу.",
                "Margin, PnL and risk across all exchanges in real time. Your own limits per day, week and trade — the system pauses trading by itself."))
    }
}

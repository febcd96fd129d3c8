/*
 * Holds the honesty card body as a ColumnScope lambda; HonestyCard passes it to PCard as content.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object HonestyText {
    /**
     * Calls H, then one P with no colour argument, unlike the paragraphs in PlatformText and
     * PartnershipText that are passed Color.White.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        H(t("Честность — это сам продукт", "Honesty is the product"))
        P(
            t(
                "Комиссии биржи вычтены из каждой цифры статистики. Просадка на виду. Сделки, которые отклонил ИИ-фильтр, видны в журнале с причиной отказа. Бэктест — на реальной истории биржи, а не на подгонке под красивую кривую.",
                "Exchange fees are deducted from every statistic. Drawdown is in plain sight. Trades rejected by the AI filter appear in the journal with the reason. Backtests run on real exchange history, not on curve fitting."))
    }
}

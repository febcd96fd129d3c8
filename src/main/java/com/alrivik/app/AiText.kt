/*
 * Holds the AI features card body as a ColumnScope lambda, so the caller supplies the column
 * receiver; AiCard passes it to PCard as content.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object AiText {
    /**
     * Calls H once, then Bullet four times in display order, each with a Russian and an English
     * string given to t.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        H(t("ИИ — рабочие функции", "AI that does real work"))
        Bullet(t("ИИ-фильтр — отсекает ложные пробои по объёму и тренду", "AI filter — cuts false breakouts by volume and trend"))
        Bullet(t("Голосовой разбор каждой сделки с ошибками", "Voice breakdown of every trade and its mistakes"))
        Bullet(t("Чат по твоему счёту — риск, PnL, сделки", "Chat about your own account — risk, PnL, trades"))
        Bullet(t("Конструктор стратегии из обычного текста", "Strategy builder from plain text"))
    }
}

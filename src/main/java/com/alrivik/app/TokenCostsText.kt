/*
 * Renders the token prices inside a column: two bullets for the paid actions, then a paragraph of
 * notes, each text given to t in Russian and English.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.TokenCostsText() {
    // Bullet and P are called in this order, so the two priced actions appear above the notes.
    Bullet(t("5 токенов — разбор ИИ описания или файла стратегии в конструкторе.",
              "5 tokens — AI parsing of a strategy description or file in the builder."))
    Bullet(t("2 токена — бэктест стратегии на реальных исторических свечах биржи.",
              "2 tokens — a backtest on real historical exchange candles."))
    P(t(
        "Перед списанием терминал всегда спрашивает подтверждение. Готовые блоки без текста — бесплатно. При регистрации — 100 токенов в подарок.",
        "The terminal always asks before charging. Ready-made blocks without text are free. 100 tokens are a gift on sign-up."
    ))
}

/*
 * Composes the platform intro: an H heading and one P paragraph passed Color.White, each as a
 * Russian and an English string given to t.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.PlatformText() {
    H(t("Платформа для трейдера", "A platform for traders"))
    // Both language strings name the same two exchanges, so a change to one should be matched in
    // the other.
    P(t(
        "Торгует на твоей бирже — Bybit или Binance — готовыми стратегиями или той, что построишь сам. После каждой закрытой сделки объясняет по-человечески, почему так вышло: не «повезло», а причина — сигнал, уровень, объём.",
        "Trades on your own exchange — Bybit or Binance — with ready-made strategies or one you build yourself. After every closed trade it explains in plain words why it went that way: not luck, but the reason — signal, level, volume."
    ), color = Color.White)
}

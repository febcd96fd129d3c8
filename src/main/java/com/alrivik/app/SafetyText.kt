/*
 * Safety card body: an H heading, then three Bullet calls that each pass a check mark and Up as
 * extra arguments.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.SafetyText() {
    H(t("Твои деньги — на твоей бирже", "Your money stays on your exchange"))
    Bullet(t("Без права вывода — ключ может только торговать", "No withdrawal right — the key can only trade"), "✓", Up)
    Bullet(t("Ключи хранятся зашифрованными (AES-256)", "Keys are stored encrypted (AES-256)"), "✓", Up)
    Bullet(t("Прямое защищённое подключение к Bybit и Binance", "Direct secure connection to Bybit and Binance"), "✓", Up)
}

/*
 * Sandbox card body: an H heading and one P paragraph with no colour argument.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.SandboxText() {
    H(t("Песочница — без единого цента риска", "Sandbox — zero risk"))
    // The virtual balance and the trial length appear in both language strings; keep the two
    // figures equal when editing either.
    P(t("Движок работает на реальном рынке живыми ценами, деньги виртуальные: 1000 $ на каждую биржу. Когда стратегия показала нужное — перенос на реальный счёт одной кнопкой. 30 дней Песочницы входят в пробный период.", "The engine runs on the real market with live prices, the money is virtual: $1000 per exchange. When a strategy proves itself, move it to the live account with one button. 30 days of Sandbox are included in the trial."))
}

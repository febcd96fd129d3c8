/*
 * Partnership intro: an H heading, then one P paragraph whose Color.White is passed positionally
 * as the second argument, not by name.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.PartnershipText() {
    H(t("Партнёрство", "Partnership"))
    P(t("Делимся доходом с теми, кто приносит терминалу ценность — авторами стратегий и теми, кто приводит клиентов.", "We share revenue with those who bring value to the terminal — strategy authors and those who bring clients."), Color.White)
}

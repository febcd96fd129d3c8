/*
 * Composes the lessons intro: an H heading, then two P paragraphs, of which only the second is
 * passed Color.White.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.LessonsIntroText() {
    H(t("Как всё работает", "How it works"))
    P(t(
        "Пять частей, по ролику на каждую — от первого запуска до разбора своих сделок. Сверху то, с чего начинают.",
        "Five parts, one video each — from the first launch to reviewing your own trades. Start at the top."
    ))
    // The colour is passed as a named argument after the t(...) call, so only this closing
    // paragraph differs from the first.
    P(t(
        "Мы не обещаем доходность — ни цифрами, ни намёком. Показываем историю как есть и даём инструменты понять свою торговлю.",
        "We don't promise returns — not in numbers, not by hint. We show the history as it is and give you tools to understand your trading."
    ), color = Color.White)
}

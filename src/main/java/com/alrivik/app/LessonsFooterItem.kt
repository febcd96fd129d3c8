/*
 * Closing card of the lessons list. It shows a white prompt, an outlined button that invokes
 * onContact, and a trading-risk disclaimer.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Нижний блок уроков — «не нашли ответ». */
class LessonsFooterItem(private val onContact: () -> Unit) : LazyColumnItem {
    @Composable
    override fun LazyItemScope.Content() {
        PCard {
            P(t("Не нашли ответ — напишите нам.", "Didn't find the answer — write to us."), Color.White)
            // Navigation to the contact page is left to the caller's onContact callback.
            Btn(T.menuContact, outlined = true, onClick = onContact)
            // Дисклеймер о рисках.
            P(
                t("Торговля сопряжена с риском потери средств. Мы не даём инвестиционных рекомендаций.",
                    "Trading involves the risk of losing money. We do not give investment advice."))
        }
    }
}

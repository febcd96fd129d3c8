/*
 * Builds a highlighted pricing card for a lazy list item, holding no state and handing navigation
 * to the caller through onOpen.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable fun LazyItemScope.PricingItem(onOpen: (Page) -> Unit) {
    PCard(highlight = true) {
        H(t("Тарифы", "Pricing"), Gold)
        // Both strings state the same prices and trial terms; edit them together.
        P(t("30 дней бесплатно на Базовом, карта не нужна, + 100 токенов в подарок при регистрации. Базовый — 19 € в месяц, Про — 49 €.",
            "30 days free on Basic, no card needed, + 100 tokens on sign-up. Basic — €19 a month, Pro — €49."),
            Color.White)
        Btn(t("Тарифы и оплата", "Pricing and payment")) { onOpen(Page.Billing) }
        Btn(T.menuLearn, outlined = false) { onOpen(Page.Lessons) }
    }
}

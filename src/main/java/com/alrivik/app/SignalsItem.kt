/*
 * Builds a plain card for a lazy list item about connecting signal channels; its one button hands
 * Page.Partners to the caller's onOpen, and it keeps no state.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable fun LazyItemScope.SignalsItem(onOpen: (Page) -> Unit) {
    PCard {
        H(t("Сигналы из Telegram-каналов", "Signals from Telegram channels"))
        P(t("Ведёшь канал с сигналами? Подключаем его так же просто, как готовую стратегию.",
            "Run a signals channel? We connect it as easily as a ready-made strategy."))
        Btn(T.menuPartners, outlined = false) { onOpen(Page.Partners) }
    }
}

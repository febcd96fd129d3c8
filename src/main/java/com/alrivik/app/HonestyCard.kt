package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object HonestyCard {
    /**
     * LazyItemScope receiver lets this be a list item; the card body lives in
     * HonestyText.content.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        PCard(content = HonestyText.content)
    }
}

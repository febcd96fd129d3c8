package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object AiCard {
    /**
     * List-item wrapper only; edit the card text in AiText.content instead.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        PCard(content = AiText.content)
    }
}

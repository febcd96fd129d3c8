package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object RiskCard {
    /**
     * List-item wrapper; the card's content comes from RiskText.content.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        PCard(content = RiskText.content)
    }
}

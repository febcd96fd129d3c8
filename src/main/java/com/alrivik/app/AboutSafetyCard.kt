package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object AboutSafetyCard {
    /**
     * List-item wrapper; the card's content comes from SafetyText().
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        PCard { SafetyText() }
    }
}

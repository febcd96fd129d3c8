package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object PagesLambda7 {
    /**
     * List-item wrapper; the card's content comes from PagesLambda8.`lambda-14`.
     */
    val `lambda-15`: @Composable LazyItemScope.() -> Unit = {
        PCard(content = PagesLambda8.`lambda-14`)
    }
}

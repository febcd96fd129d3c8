package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object PagesLambda5 {
    /**
     * List-item wrapper only; edit the card text in PagesLambda6.`lambda-12` instead.
     */
    val `lambda-13`: @Composable LazyItemScope.() -> Unit = {
        PCard(content = PagesLambda6.`lambda-12`)
    }
}

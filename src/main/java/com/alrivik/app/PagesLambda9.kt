package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object PagesLambda9 {
    /**
     * List-item wrapper; the card's content comes from PagesLambda10().
     */
    val `lambda-17`: @Composable LazyItemScope.() -> Unit = {
        PCard { PagesLambda10() }
    }
}

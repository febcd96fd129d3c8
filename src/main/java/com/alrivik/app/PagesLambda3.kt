package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object PagesLambda3 {
    /**
     * LazyItemScope receiver lets this be a list item; the card body lives in
     * PagesLambda4.`lambda-10`.
     */
    val `lambda-11`: @Composable LazyItemScope.() -> Unit = {
        PCard(content = PagesLambda4.`lambda-10`)
    }
}

package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LessonsIntroCard() {
    // This is a lazy list item that wraps LessonsIntroText in PCard.
    PCard { LessonsIntroText() }
}

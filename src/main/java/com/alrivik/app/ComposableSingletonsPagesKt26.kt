package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.Screen21() {
    // This is a lazy list item that wraps Screen20 in PCard.
    PCard { Screen20() }
}

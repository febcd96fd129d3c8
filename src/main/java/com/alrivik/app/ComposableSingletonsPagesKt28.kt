package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.Screen23() {
    // This is a lazy list item that wraps Screen22 in PCard.
    PCard { Screen22() }
}

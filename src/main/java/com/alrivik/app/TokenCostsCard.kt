package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.TokenCostsCard() {
    // This is a lazy list item that wraps TokenCostsText in PCard.
    PCard { TokenCostsText() }
}

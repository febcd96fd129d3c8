package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.Screen21() {
    // This is a lazy list item that wraps sTokenWalletBack in PCard.
    PCard { sTokenWalletBack() }
}

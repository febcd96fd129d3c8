package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.Screen23() {
    // sWalletBack gets PURPLE here, while the other back cards take no argument.
    PCard { sWalletBack(PURPLE) }
}

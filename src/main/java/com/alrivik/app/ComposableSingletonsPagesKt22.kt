package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * This is a lazy list item that wraps Screen16 in PCard.
 */
@Composable
internal fun LazyItemScope.Screen17() {
    PCard { Screen16() }
}

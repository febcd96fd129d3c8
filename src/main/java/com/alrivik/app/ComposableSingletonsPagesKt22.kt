package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * This is a lazy list item that wraps sTermsBack in PCard.
 */
@Composable
private fun LazyItemScope.Screen17() {
    PCard { sTermsBack() }
}

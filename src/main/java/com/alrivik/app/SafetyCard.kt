package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.SafetyCard() {
    // PCard's content lambda must supply ColumnScope for SafetyText to resolve here.
    PCard { SafetyText() }
}

package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.PagesLambda11() {
    // PCard's content lambda must supply ColumnScope for PagesLambda10 to resolve here.
    PCard { PagesLambda10() }
}

package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** One item of a page's lazy column, drawn in the item's scope. */
interface LazyColumnItem {
    @Composable
    fun LazyItemScope.Content()
}

/*
 * Wraps BloggersText in PCard so it can be used as a lazy list item.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.BloggersCard() {
    PCard { BloggersText() }
}

/*
 * Wraps caller-supplied column content in the activity's CardBox as a lazy-list item, adding
 * nothing of its own.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun PositionsFirstItem(
    activity: MainActivity,
    content: @Composable ColumnScope.() -> Unit
): @Composable LazyItemScope.() -> Unit = {
    activity.CardBox(content)
}

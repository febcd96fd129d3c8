/*
 * RowScope label showing T.no with default styling, for a button's content slot.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val NoLabel: @Composable RowScope.() -> Unit = {
    Text(T.no)
}

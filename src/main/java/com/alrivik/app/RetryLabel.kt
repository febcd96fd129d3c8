/*
 * RowScope button label showing T.updRetry in white, for a button content slot.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val RetryLabel: @Composable RowScope.() -> Unit = {
    Text(T.updRetry, color = Color.White)
}

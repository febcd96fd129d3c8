/*
 * RowScope label showing T.close in white, for use as a button's content.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val CloseLabel: @Composable RowScope.() -> Unit = {
    Text(T.close, color = Color.White)
}

/*
 * RowScope button label showing T.save in the Up colour.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SaveLabel: @Composable RowScope.() -> Unit = {
    Text(T.save, color = Up)
}

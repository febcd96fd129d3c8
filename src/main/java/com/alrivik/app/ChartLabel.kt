/*
 * Button label showing T.chartBtn in Gold; the RowScope receiver fits a button content slot.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ChartLabel: @Composable RowScope.() -> Unit = {
    Text(T.chartBtn, color = Gold)
}

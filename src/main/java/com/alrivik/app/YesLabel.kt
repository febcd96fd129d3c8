/*
 * A row-scoped composable lambda that draws T.yes in the Down colour.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val YesLabel: @Composable RowScope.() -> Unit = {
    Text(T.yes, color = Down)
}

/*
 * RowScope button label with the fixed text OK, not taken from T.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val OkLabel: @Composable RowScope.() -> Unit = {
    Text("OK")
}

/*
 * Composable lambda that shows T.closeAsk as plain text with default styling.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val CloseAskText: @Composable () -> Unit = {
    Text(T.closeAsk)
}

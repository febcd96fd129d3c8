/*
 * Composable lambda that shows T.leverageX as plain text, with no receiver scope.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val LeverageLabel: @Composable () -> Unit = {
    Text(T.leverageX)
}

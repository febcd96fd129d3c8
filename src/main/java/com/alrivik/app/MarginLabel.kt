/*
 * Composable lambda showing T.marginUsd as plain text, with no receiver scope.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val MarginLabel: @Composable () -> Unit = {
    Text(T.marginUsd)
}

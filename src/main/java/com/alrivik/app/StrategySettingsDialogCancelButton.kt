/*
 * Cancel button for the strategy settings dialog; clicking it calls onDismiss without reading
 * either field.
 */
package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class StrategySettingsDialogCancelButton(private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = onDismiss, content = StrategySettingsCancelLabel)
    }
}

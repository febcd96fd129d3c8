/*
 * Save button for the strategy settings dialog. On click it parses both text states and saves only
 * when both parse as positive numbers.
 */
package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class StrategySettingsDialogButtons(private val onSave: (Double, Int) -> Unit, private val onDismiss: () -> Unit, private val margin: MutableState<String>, private val leverage: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Invalid or non-positive input just closes the dialog
        val onClick = {
            val m = strategySettingsMargin(margin).toDoubleOrNull()
            val l = strategySettingsLeverage(leverage).toIntOrNull()
            if (m != null && m > 0 && l != null && l > 0) {
                // For example, margin "50.5" with leverage "10" saves (50.5, 10), while leverage
                // "2.5" fails toIntOrNull and only dismisses.
                onSave(m, l)
            } else onDismiss()
        }
        TextButton(onClick = onClick, content = SaveLabel)
    }
}

/*
 * Renders an OK text button that, when clicked, sets the shared showLang state to false so the
 * language dialog's flag turns off.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Button that closes the language dialog.
internal class LanguageButtonContent(
    private val showLang: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { showLang.value = false }, content = { Text("OK") })
    }
}

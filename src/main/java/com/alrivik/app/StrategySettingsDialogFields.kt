/*
 * Edits the margin and leverage text of the strategy settings dialog. Two single-line fields read
 * their text from shared MutableState holders and write each change back through the setter
 * helpers. StrategySettingsDialogButtons later parses exactly that stored text. Strings are kept
 * raw: the number keyboard only suggests digits, and invalid input is rejected only when saved.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

internal class StrategySettingsDialogFields(private val margin: MutableState<String>, private val leverage: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each keystroke replaces the stored string, and the field redraws from that state, so
            // the holder is the only source of the text shown.
            OutlinedTextField(value = strategySettingsMargin(margin), onValueChange = { setStrategySettingsMargin(margin, it) }, label = MarginLabel, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(value = strategySettingsLeverage(leverage), onValueChange = { setStrategySettingsLeverage(leverage, it) }, label = LeverageLabel, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
        }
    }
}

/**
 * These four helpers are the only access the fields and the save button use for the shared
 * strings, so both see the same values.
 */
internal fun strategySettingsMargin(margin: MutableState<String>): String = margin.value
internal fun setStrategySettingsMargin(margin: MutableState<String>, value: String) { margin.value = value }
internal fun strategySettingsLeverage(leverage: MutableState<String>): String = leverage.value
internal fun setStrategySettingsLeverage(leverage: MutableState<String>, value: String) { leverage.value = value }

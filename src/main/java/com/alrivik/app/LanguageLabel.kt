/*
 * Title of the bottom bar's language dialog: a fixed escaped character, a space, then T.language.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val LanguageLabel: @Composable () -> Unit = {
    Text("\uD83C\uDF10 " + T.language)
}

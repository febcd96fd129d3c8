/*
 * Renders a text button with NoLabel as its content; a click discards whatever JSONObject the
 * shared askState holds by setting it to null.
 */
package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

class PositionsAskButton(
    private val askState: MutableState<JSONObject?>
) {
    @Composable
    fun Content() {
        // Only clears askState; unlike PositionsCloseButton, it never calls onClose.
        TextButton(
            onClick = { askState.value = null },
            content = NoLabel
        )
    }
}

package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

// moved out of: Positions (composable content lambda)
class PositionsAskButton(
    private val askDelegate: MutableState<JSONObject?>
) {
    @Composable
    fun Content() {
        // Only clears askDelegate; unlike PositionsCloseButton, it never calls onClose.
        TextButton(
            onClick = { askDelegate.value = null },
            content = NoLabel
        )
    }
}

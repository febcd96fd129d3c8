package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

// moved out of: Positions (composable content lambda)
class PositionsCloseButton(
    private val onClose: (String) -> Unit,
    private val x: JSONObject,
    private val askDelegate: MutableState<JSONObject?>
) {
    @Composable
    fun Content() {
        // Clears askDelegate before calling onClose with x's "id", so askDelegate is reset even if
        // onClose throws.
        TextButton(
            onClick = { askDelegate.value = null; onClose(x.optString("id")) },
            content = YesLabel
        )
    }
}

package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

class PositionsCloseButton(
    private val onClose: (String) -> Unit,
    private val x: JSONObject,
    private val askState: MutableState<JSONObject?>
) {
    @Composable
    fun Content() {
        // Clears askState before calling onClose with x's "id", so askState is reset even if
        // onClose throws.
        TextButton(
            onClick = { askState.value = null; onClose(x.optString("id")) },
            content = YesLabel
        )
    }
}

package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import org.json.JSONObject

// moved out of: Positions (composable content lambda)
class PositionsSymbolText(
    private val x: JSONObject
) {
    /**
     * Shows x's "symbol"; optString gives empty text when the key is absent.
     */
    @Composable
    fun Content() { Text(x.optString("symbol")) }
}

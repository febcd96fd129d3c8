/*
 * Shows the position's "symbol" field as plain text, which is empty when the field is missing.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import org.json.JSONObject

class PositionsSymbolText(
    private val x: JSONObject
) {
    @Composable
    fun Content() { Text(x.optString("symbol")) }
}

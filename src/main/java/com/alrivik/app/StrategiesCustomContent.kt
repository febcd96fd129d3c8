/*
 * Draws one custom strategy card by index. It uses the same strategyCardContent body as the
 * built-in list, but sends edits to editingCustom and toggles to onToggleCustom.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class StrategiesCustomContent(private val items: List<JSONObject>, private val activity: MainActivity, private val readOnly: Boolean, private val editingCustom: MutableState<JSONObject?>, private val onToggleCustom: (String, Boolean) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val strat = items[index]
        activity.CardBox(strategyCardContent(readOnly, activity, strat, editingCustom, onToggleCustom))
    }
}

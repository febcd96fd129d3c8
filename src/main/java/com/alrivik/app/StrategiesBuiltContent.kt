/*
 * Draws one strategy from a lazy list as a card. The invoke operator looks up the strategy by
 * index and passes it to strategyCardContent, whose returned column body is drawn by CardBox. The
 * body reads the enabled flag, name, margin and leverage from the JSON object. Switch changes go
 * to onToggle through StrategiesToggle, and settings clicks go to the editing state through
 * StrategiesEditAction. When readOnly is set, the switch is disabled and the settings button is
 * not shown.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * items must be the same list the lazy list was sized from, because invoke indexes it directly and
 * an out-of-range index throws.
 */
internal class StrategiesBuiltContent(private val items: List<JSONObject>, private val activity: MainActivity, private val readOnly: Boolean, private val editingBuilt: MutableState<JSONObject?>, private val onToggle: (String, Boolean) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val strat = items[index]
        activity.CardBox(strategyCardContent(readOnly, activity, strat, editingBuilt, onToggle))
    }
}

/**
 * One strategy's card: name and state with its switch, margin and leverage, and the settings
 * button. Read-only cards can't be switched or edited.
 */
internal fun strategyCardContent(
    readOnly: Boolean,
    activity: MainActivity,
    strat: JSONObject,
    editing: MutableState<JSONObject?>,
    onToggle: (String, Boolean) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    val on = strat.optBoolean("enabled")
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(strat.optString("name"), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A missing enabled key reads as false through optBoolean, so the card shows the off
            // label in the secondary colour.
            Text(if (on) T.on else T.off, color = if (on) Up else Ink2, fontSize = 12.sp)
        }
        // checked comes straight from the JSON, so the switch shows the stored value each time the
        // card recomposes.
        Switch(checked = on, onCheckedChange = StrategiesToggle(onToggle, strat), enabled = !readOnly)
    }
    activity.Row2(T.marginUsd, activity.money(strat.optDouble("margin", 0.0)))
    activity.Row2(T.leverageX, "×" + strat.optInt("leverage"))
    if (!readOnly) TextButton(onClick = StrategiesEditAction(strat, editing)) { Text(T.stratSettings, color = Gold) }
}

/*
 * Builds the body of a position card from a position JSON object. It shows a header row with the
 * symbol and a side tag, a line with the exchange and strategy, then rows for PnL, entry, stop and
 * take, followed by action buttons. Button labels arrive as composable slots from the caller.
 * Click behaviour comes from PositionChartAction and PositionAskAction, so the chart button sets
 * the activity's chart state and the ask button writes askState.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

internal fun PositionCardBody(
    position: JSONObject,
    activity: MainActivity,
    readOnly: Boolean,
    askState: MutableState<JSONObject?>,
    chartButtonContent: @Composable RowScope.() -> Unit,
    askButtonContent: @Composable RowScope.() -> Unit
): @Composable ColumnScope.() -> Unit = {
    val side = position.optString("side").uppercase()
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight of 1f gives the symbol all leftover width, which pushes the side tag to the
        // row's right end.
        Text(position.optString("symbol"), modifier = Modifier.weight(1f), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        // The tag shows the upper-cased side, but its colour compares the raw value with lowercase
        // "long". Any other value, including a missing side or "LONG", is coloured Down.
        activity.Tag(side, if (position.optString("side") == "long") Up else Down, 14.sp, FontWeight.Bold)
    }
    Text(position.optString("exchange") + " · " + position.optString("strategy"), color = Ink2, fontSize = 12.sp)
    activity.Row2("PnL", activity.signed(position.optDouble("pnl", 0.0)), activity.pnlColor(position.optDouble("pnl", 0.0)))
    activity.Row2(T.entry, position.optString("entry"))
    activity.Row2(T.stop, position.optString("stop_current"))
    activity.Row2(T.take, position.optString("tp_price"))
    androidx.compose.material3.OutlinedButton(
        onClick = PositionChartAction(activity, position),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 4.dp),
        content = chartButtonContent
    )
    // The ask button is only offered when the view may act on positions
    if (!readOnly) Button(onClick = PositionAskAction(position, askState), modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Down), content = askButtonContent)
}

/*
 * On click, opens a chart for a position by writing a ChartArgs built from its JSON fields into
 * the activity's chart state.
 */
package com.alrivik.app

import org.json.JSONObject

internal class PositionChartAction(
    private val activity: MainActivity,
    private val position: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        // Missing numeric fields become NaN and missing times become 0. The meta zone and signal
        // values fall back the same way, whether meta itself or only the key is absent.
        activity.chart.value = ChartArgs(
            position.optString("symbol"),
            position.optString("exchange"),
            position.optString("side"),
            position.optDouble("entry"),
            position.optDouble("stop_current"),
            position.optDouble("tp_price"),
            Double.NaN,
            position.optLong("opened_ms"),
            0L,
            position.optDouble("pnl", Double.NaN),
            position.optJSONObject("meta")?.optDouble("zoneTop") ?: Double.NaN,
            position.optJSONObject("meta")?.optDouble("zoneBottom") ?: Double.NaN,
            position.optJSONObject("meta")?.optLong("signalTime") ?: 0L
        )
    }
}

/*
 * Parses the klines response into Candles for the chart, multiplying each time by 1000 and
 * defaulting missing volume to 0.0; any request or parse error becomes a failed Result.
 */
package com.alrivik.app

import androidx.compose.runtime.MutableState
import org.json.JSONArray

// Fetches the klines for the chart's symbol at the selected interval.
internal fun loadCandles(args: ChartArgs, intervalState: MutableState<String>): Result<List<Candle>> = runCatching {
    val j = JSONArray(Api.get("/api/klines?symbol=${args.symbol}&exchange=${args.exchange}&interval=${intervalState.value}"))
    (0 until j.length()).map { j.getJSONObject(it) }
        .map { Candle(it.getLong("time") * 1000, it.getDouble("open"), it.getDouble("high"), it.getDouble("low"), it.getDouble("close"), it.optDouble("volume", 0.0)) }
}

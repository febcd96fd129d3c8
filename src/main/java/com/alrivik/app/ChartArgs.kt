package com.alrivik.app

/** Everything the chart screen needs to know about a trade. */
data class ChartArgs(
    val symbol: String, val exchange: String, val side: String,
    val entry: Double, val sl: Double, val tp: Double,
    val exit: Double = Double.NaN,       // NaN = not set
    val openedMs: Long = 0L,             // 0 = not set
    val closedMs: Long = 0L,
    val pnl: Double = Double.NaN,
    val zoneTop: Double = Double.NaN,
    val zoneBottom: Double = Double.NaN,
    val signalMs: Long = 0L,
)

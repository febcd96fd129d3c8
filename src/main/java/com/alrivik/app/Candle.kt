/*
 * One kline bar: millisecond time, then open, high, low, close, volume.
 */
package com.alrivik.app

internal data class Candle(val t: Long, val o: Double, val h: Double, val l: Double, val c: Double, val v: Double)

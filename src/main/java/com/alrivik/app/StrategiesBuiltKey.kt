/*
 * Maps a list index to the lazy-list key derived from that strategy.
 */
package com.alrivik.app

import org.json.JSONObject

internal class StrategiesBuiltKey(private val key: (JSONObject) -> Any, private val items: List<JSONObject>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

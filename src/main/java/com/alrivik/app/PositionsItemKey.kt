package com.alrivik.app

import org.json.JSONObject

// moved out of: Positions (key lambda)
class PositionsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? {
    /**
     * Maps a list index to key(items[index]); the index must lie within items.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}

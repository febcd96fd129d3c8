/*
 * Turns an item-based key function into an index-based one by reading items[index].
 */
package com.alrivik.app

import org.json.JSONObject

class PositionsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

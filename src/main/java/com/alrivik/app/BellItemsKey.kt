/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.alrivik.app

import org.json.JSONObject

internal class BellItemsKey(
    private val key: (JSONObject) -> Any,
    private val items: List<JSONObject>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

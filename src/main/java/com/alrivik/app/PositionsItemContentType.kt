/*
 * Adapts an item-based contentType function to index-based lookup by reading items[index] first.
 */
package com.alrivik.app

import org.json.JSONObject

class PositionsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

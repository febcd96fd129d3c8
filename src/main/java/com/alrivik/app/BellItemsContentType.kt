/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.alrivik.app

import org.json.JSONObject

internal class BellItemsContentType(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

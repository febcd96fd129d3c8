/*
 * Maps a list index to the content type computed for that strategy.
 */
package com.alrivik.app

import org.json.JSONObject

internal class StrategiesBuiltContentType(private val contentType: (JSONObject) -> Any?, private val items: List<JSONObject>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.alrivik.app

import org.json.JSONObject

// moved out of: Positions (contentType lambda)
class PositionsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? {
    /**
     * Same index mapping as PositionsItemKey, applied to contentType instead.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}

package com.alrivik.app

/**
 * Ignores its argument and always returns null, for every item.
 */
object PositionsNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}

/*
 * A key function that ignores its argument and always returns null.
 */
package com.alrivik.app

object PositionsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * Content-type function that ignores its item and always returns null.
 */
package com.alrivik.app

internal object StrategiesNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

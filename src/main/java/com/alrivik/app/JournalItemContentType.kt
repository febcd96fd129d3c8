/*
 * Turns a per-item contentType function into an index-based one by reading items[i] first.
 */
package com.alrivik.app


internal class JournalItemContentType(
    private val contentType: Function1<Any?, Any?>,  // contentType param of items(…)
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}

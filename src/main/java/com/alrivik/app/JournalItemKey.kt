/*
 * Turns a per-item key function into an index-based one by reading items[i] first.
 */
package com.alrivik.app


internal class JournalItemKey(
    private val key: Function1<Any?, Any>,  // `key` param of items(…)
    private val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}

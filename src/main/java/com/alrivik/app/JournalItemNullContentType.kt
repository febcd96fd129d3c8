package com.alrivik.app


// Default contentType for the journal items: always null.
internal object JournalItemNullContentType : Function1<Any?, Nothing?> {
    /**
     * Same null for every item, whatever it is.
     */
    override fun invoke(p1: Any?): Nothing? = null
}

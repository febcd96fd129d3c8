package com.alrivik.app

// Podrazumijevani contentType stavki: bez tipa.
internal object BellItemsNullContentType : (Any?) -> Nothing? {
    /**
     * A null type puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

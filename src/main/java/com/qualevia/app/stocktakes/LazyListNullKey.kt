package com.qualevia.app.stocktakes

// Default per-item lambda: yields null for every item.
internal object LazyListNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item, including null, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}

package com.qualevia.app.manufacturing

// Default item key/content type: none.
private object NullLambda : (Any?) -> Any? {
    /**
     * Returns null for every input, whatever its type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

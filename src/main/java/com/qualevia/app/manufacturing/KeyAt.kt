/*
 * Maps a list index to its item's key through the given key function.
 */
package com.qualevia.app.manufacturing

private class KeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}

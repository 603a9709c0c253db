/*
 * Maps a list index to its item's content type through the given function.
 */
package com.qualevia.app.manufacturing

private class ContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}

/*
 * Maps a grid index to a content type by applying contentType to the item at that index.
 */
package com.qualevia.app.stocktakes

internal class LazyGridContentTypeLambda(
    private val contentType: (StocktakeListItem) -> Any?,
    private val items: List<StocktakeListItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package com.qualevia.app.stocktakes

internal class LazyListKeyLambda(
    private val key: (StocktakeListItem) -> Any
    ,
    private val items: List<StocktakeListItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

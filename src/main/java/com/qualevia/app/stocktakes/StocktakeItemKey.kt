/*
 * Maps a list index to the key computed for the item there.
 */
package com.qualevia.app.stocktakes

internal class StocktakeItemKey(
    private val key: (StocktakeLineState) -> Any,
    private val items: List<StocktakeLineState>,
) : (Int) -> Any by {
    key(items[it])
}

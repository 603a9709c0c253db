/*
 * Makes an index-based content type lookup by applying contentType to items at that position.
 */
package com.qualevia.app.stocktakes

internal class StocktakeItemContentType(
    private val contentType: (StocktakeLineState) -> Any?,
    private val items: List<StocktakeLineState>,
) : (Int) -> Any? by { contentType(items[it]) }

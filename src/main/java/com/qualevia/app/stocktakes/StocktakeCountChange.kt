/*
 * Binds a line's id to the shared count callback, so a row reports only the new count text.
 */
package com.qualevia.app.stocktakes

internal class StocktakeCountChange(
    private val onCountChange: (String, String) -> Unit,
    private val lineState: StocktakeLineState,
) : (String) -> Unit {
    override fun invoke(count: String) = onCountChange(lineState.line.id, count)
}

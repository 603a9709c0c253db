/*
 * Models create-stocktake progress as idle, loading, or an error carrying its message.
 */
package com.qualevia.app.stocktakes

sealed class CreateStocktakeState {
    data object Idle : CreateStocktakeState()
    data object Loading : CreateStocktakeState()
    data class Error(val message: String) : CreateStocktakeState()
}

/*
 * Models the list screen as exactly one of three states: loading, a loaded list of stocktakes, or
 * an error message.
 */
package com.qualevia.app.stocktakes

/** Screen state for StocktakeListScreen. */
sealed class StocktakeListUiState {
    data object Loading : StocktakeListUiState()
    data class Success(val stocktakes: List<StocktakeListItem>) : StocktakeListUiState()
    data class Error(val message: String) : StocktakeListUiState()
}

/*
 * Models the stocktake detail screen as loading, failed with a message, or loaded with the
 * stocktake, its line states and a search query.
 */
package com.qualevia.app.stocktakes

sealed class StocktakeDetailUiState {
    data object Loading : StocktakeDetailUiState()
    data class Error(val message: String) : StocktakeDetailUiState()

    data class Success(
        val stocktake: StocktakeDetail,
        val lineStates: List<StocktakeLineState>,
        val searchQuery: String = "",
    ) : StocktakeDetailUiState() {

        /**
         * Computed again on every read rather than cached; a blank or whitespace-only query shows
         * all lines, otherwise only lines that matchesSearch accepts.
         */
        val visibleLineStates: List<StocktakeLineState>
            get() =
                if (searchQuery.isBlank()) {
                    lineStates
                } else {
                    lineStates.filter { state ->
                        state.matchesSearch(searchQuery)
                    }
                }
    }
}

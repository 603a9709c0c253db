package com.qualevia.app.stocktakes

/**
 * Outcome of saving or completing a stocktake; Idle, Saving, Completing and Completed carry no
 * data.
 */
sealed class StocktakeActionState {
    data object Idle : StocktakeActionState()
    data object Saving : StocktakeActionState()
    data object Completing : StocktakeActionState()
    data object Completed : StocktakeActionState()
    data class Error(val message: String) : StocktakeActionState()
    /**
     * Completing was refused because of stale items; carries them so the user can confirm.
     */
    data class StaleConfirmation(val payload: StalePayload?) : StocktakeActionState()
}

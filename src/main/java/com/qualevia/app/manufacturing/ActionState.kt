/*
 * Sealed set of states an action moves through; only shortage confirmation, success and error
 * carry data.
 */
package com.qualevia.app.manufacturing

sealed class ActionState {
    data object Idle : ActionState()
    data object Loading : ActionState()
    data class ShortageConfirmation(val shortage: ShortagePayload) : ActionState()
    data object CancelConfirmation : ActionState()
    data class Success(val message: String) : ActionState()
    data class Error(val message: String) : ActionState()
}
